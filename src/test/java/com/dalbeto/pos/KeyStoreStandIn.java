/*
 * Registers a JCA provider named AndroidKeyStore in the JVM, so lookups of a KeyStore or an AES
 * KeyGenerator from that provider get working objects. Each key store instance and each generator
 * uses the one static KEYS map. The generator writes every new key under its spec's alias, and
 * each key store reads and writes the same map, so keys last beyond any single instance for the
 * rest of the JVM run. install() must run before those lookups.
 */
package com.dalbeto.pos;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android key store ("AndroidKeyStore" provider), which the JVM does not
 * have: an in-memory key store of secret keys and its AES key generator, which keeps each key it
 * generates under the alias its KeyGenParameterSpec names (as the app creates its session key,
 * dalbeto_pos_session_v1, that CredentialSealer seals staff and security credentials with).
 * install() registers it once.
 */
public final class KeyStoreStandIn extends KeyStoreSpi {
    /**
     * The map is static and concurrent so that all key store and generator instances share one set
     * of keys, even across threads.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * synchronized around the null check so two threads cannot both add the provider; a later call
     * finds it registered and does nothing.
     */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Provider provider = new Provider("AndroidKeyStore", "1.0", "key store stand-in") {
                {
                    // Each service overrides newInstance to build its class directly, instead of
                    // Provider.Service loading the class name by reflection.
                    putService(new Service(this, "KeyStore", "AndroidKeyStore", KeyStoreStandIn.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new KeyStoreStandIn();
                        }
                    });
                    // AES is the only key generation offered.
                    putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new Generator();
                        }
                    });
                }
            };
            // addProvider places the provider after those already installed, at the lowest
            // preference.
            Security.addProvider(provider);
        }
    }

    /** The provider's AES key generator: the key, of the spec's size, is kept under the spec's alias. */
    static final class Generator extends KeyGeneratorSpi {
        KeyGenParameterSpec spec;

        /**
         * The cast throws ClassCastException for any spec other than KeyGenParameterSpec, the
         * Android spec that carries the alias.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        /**
         * Without a spec there is no alias to keep the key under, so this and the next init form
         * are refused.
         */
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }
        @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }

        @Override
        protected SecretKey engineGenerateKey() {
            // getKeySize is given in bits, so a 256-bit spec gives a 32-byte key.
            byte[] key = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(key);
            SecretKey secret = new SecretKeySpec(key, "AES");
            // The new key replaces any key already under that alias, so generating again under one
            // alias swaps the key.
            KEYS.put(spec.getKeystoreAlias(), secret);
            return secret;
        }
    }

    /**
     * The password is ignored, and an unknown alias yields null.
     */
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    /**
     * No creation time is kept, so any stored alias reports the current time.
     */
    @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
    /**
     * Raw encoded keys and certificate entries are not supported.
     */
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    /**
     * Every entry is a key entry. No certificates are ever held, which is why the certificate
     * lookups return null or false.
     */
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    /**
     * Load and store do nothing because the keys live only in memory, so KeyStore.load(null)
     * succeeds as it would on a device.
     */
    @Override public void engineStore(OutputStream stream, char[] password) {}
    @Override public void engineLoad(InputStream stream, char[] password) {}
}
