package app.core;

/**
 * Receives the record-class to encoder pairs of AppServiceHelper.registerFactories.
 */
public interface EncoderRegistry {
    /**
     * Pairs a record class with the encoder that writes it.
     */
    void registerEncoder(Class<?> type, Object encoder);
}
