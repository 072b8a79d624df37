package unnamed;

import java.util.List;

/**
 * Supplies a DataSourceOwner over the given suppliers (best quality first): each get() starts a
 * new set of loads.
 */
public final class CompositeDataSource implements DataSource {
    public final List<DataSource> suppliers;

    public CompositeDataSource(List<DataSource> suppliers) {
        if (suppliers.isEmpty()) {
            throw new IllegalArgumentException("List of suppliers is empty!");
        }
        this.suppliers = suppliers;
    }

    @Override
    public Object get() {
        return new DataSourceOwner(suppliers);
    }
}
