package app.listeners;

public interface PlaybackListener {

    public abstract void onPlay();

    public abstract void onPause();

    public abstract void onStop();

    /**
     * The meaning and range of progress depend on the implementation.
     */
    public abstract void onSeek(int progress);

    /**
     * @param command
     * The command to handle.
     *
     * @return
     * True in case the command was handled, false in case it wasn't.
     */

    public abstract boolean handleCommand(String command);
}
