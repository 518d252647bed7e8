package unnamed;

/**
 * Receives the outcome of a resource load.
 */
public interface ResourceRequest {

    void onLoadCompleted(com.bumptech.glide.load.engine.Resource<?> resource, com.bumptech.glide.load.DataSource dataOrigin);

    void onLoadFailed(com.bumptech.glide.load.engine.GlideException e);

    /**
     * No null rule is declared for this value.
     */
    Object getResourceValue();
}
