package panda.keyboard.emoji.commercial.earncoin;

/**
 * Answer of a confirm dialog: the positive button or cancel.
 */
public interface ConfirmCallback {
    void onConfirm();

    void cancel();
}
