package unnamed;

/**
 * The popup of an action item's submenu, as kept by the overflow presenter.
 */
public final class PresenterPopupCallback extends ItemPopupCallback {
    public final OverflowPresenter presenter;

    public PresenterPopupCallback(OverflowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public PopupWindow2 getPopup() {
        return presenter.actionButtonPopup != null ? presenter.actionButtonPopup.getPopup() : null;
    }
}
