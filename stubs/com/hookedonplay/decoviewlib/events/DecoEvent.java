// Stand-in for DecoView (com.github.bmarrdev:android-DecoView-charting), not the library.
package com.hookedonplay.decoviewlib.events;

/**
 * An operation a DecoView runs after its delay: show or hide series, or move one series to a new
 * position. Its listener hears when it starts and when it ends.
 */
public class DecoEvent {

    private final EventType type;
    private final long delay;
    private final long effectDuration;
    private final int indexPosition;
    private final float endPosition;
    private final ExecuteEventListener listener;

    private DecoEvent(Builder builder) {
        type = builder.type;
        delay = builder.delay;
        effectDuration = builder.effectDuration;
        indexPosition = builder.index;
        endPosition = builder.endPosition;
        listener = builder.listener;
    }

    public EventType getEventType() {
        return type;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * -1 when no duration was set.
     */
    public long getEffectDuration() {
        return effectDuration;
    }

    /**
     * -1 when no index was set: a show or hide then applies to every series.
     */
    public int getIndexPosition() {
        return indexPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void notifyStartListener() {
        if (listener != null) {
            listener.onEventStart(this);
        }
    }

    public void notifyEndListener() {
        if (listener != null) {
            listener.onEventEnd(this);
        }
    }

    /**
     * Only three types exist here; the real enum also has effect and colour-change events.
     */
    public enum EventType {
        EVENT_MOVE,
        EVENT_SHOW,
        EVENT_HIDE
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public static class Builder {
        private final EventType type;
        private long delay = 0;
        private long effectDuration = -1;
        private int index = -1;
        private float endPosition = 0;
        private ExecuteEventListener listener = null;

        /**
         * A move event: the series given by setIndex moves to endPosition.
         */
        public Builder(float endPosition) {
            type = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        /**
         * A show event when showView is true, else a hide event; eventType only names the intent.
         */
        public Builder(EventType eventType, boolean showView) {
            type = showView ? EventType.EVENT_SHOW : EventType.EVENT_HIDE;
        }

        public Builder setIndex(int indexPosition) {
            index = indexPosition;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long effectDuration) {
            this.effectDuration = effectDuration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
