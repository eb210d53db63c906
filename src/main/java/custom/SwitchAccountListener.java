/*
 * Callbacks for the switch-account flow: one fires when the switch is clicked, the other after the
 * new login succeeds.
 */
package custom;

public interface SwitchAccountListener
{
    void OnAfterSuccessLoginFromSwitchAccount();

    void OnSwitchAccountClicked();
}
