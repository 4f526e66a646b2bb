package guitools;

/**
 * Local Thread for running task in Drop-Down Combo Box.
 */
class DropdownCombo_PostSelActionThread extends Thread {
    /**
     * Delivers one selChanged call on its own thread, with the text from before the change.
     */
    private SelChangedListener listener;
    private Object source;
    private String text;

    DropdownCombo_PostSelActionThread(SelChangedListener l, Object source, String text) {
        this.listener = l;
        this.source = source;
        this.text = text;
    }
    public void run() {
        listener.selChanged(source, text);
    }
}
