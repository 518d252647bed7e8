package unnamed;

/**
 * Receives the outcome of a resource load.
 */
public interface ResourceRequest {

    void onLoadCompleted(ResourceHolder<?> resource, com.bumptech.glide.load.a dataOrigin);

    void onLoadFailed(com.bumptech.glide.load.engine.q e);

    /**
     * No null rule is declared for this value.
     */
    Object getResourceValue();
}
