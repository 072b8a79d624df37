/*
 * Builds the static services list once, when the class loads, from a single ServiceProvider. The
 * provider passes through an IterableAdapter and a ServiceIterator and is collected with Kotlin's
 * SequencesKt.toList.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;

public abstract class ServiceRegistry2 {

	public static final List services;

	static {
		Iterator providers;
		try {
			providers = Arrays.asList(new ServiceProvider()).iterator();
		} catch (Throwable t) {
			// A failure while creating the provider surfaces as ServiceConfigurationError, so the
			// class fails to initialize.
			throw new ServiceConfigurationError(t.getMessage(), t);
		}
		
		providers.getClass();
		
		IterableAdapter adapter = new IterableAdapter(providers, 2);
		
		List<ServiceProvider> providersList = SequencesKt.toList(new ServiceIterator(adapter));
		services = providersList;
	}

}
