package unnamed;

/** Interface to determine if permission rationale should be shown */
public interface PermissionRationale {
    /**
     * Returns true when the rationale for the named permission should be shown.
     */
    public boolean shouldShowRequestPermissionRationale(String permission);
}
