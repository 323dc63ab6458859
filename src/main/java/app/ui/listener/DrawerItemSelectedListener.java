/*
 * Handles picks in the main drawer. For sign-out and history, the work runs in onAgree of the
 * privacy check, and onBrowse does nothing. A logged-in user then gets a bottom logout dialog or
 * the history page, and anyone else is sent to login. The privacy entry opens a web page through a
 * view intent. Every other entry navigates to the destination whose id equals the menu item id and
 * closes the drawer.
 */
package app.ui.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.login.LoginHelper;
import app.privacy.PrivacyDialogHelper;
import app.session.Session;
import app.ui.dialog.ClickThenDismissListener;
import app.ui.dialog.DialogClickListener;
import app.ui.dialog.DismissOnClickListener;
import app.ui.dialog.MessageDialog;

import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;
import com.google.android.material.navigation.NavigationView;

public class DrawerItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public DrawerItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_sign_out: {
                // Sign-out: the logout dialog is built only inside onAgree.
                PrivacyDialogHelper.showIfNotAgreed(activity.context, new PrivacyDialogHelper.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        Session.getInstance();
                        if (LoginHelper.isLoggedIn()) {
                            MainActivity activity = DrawerItemSelectedListener.this.activity;
                            Context context = activity.context;
                            // the title is loaded but not shown by the bottom dialog
                            activity.getString(R.string.drawer_sign_out);
                            String message = activity.getString(R.string.confirm_logout);
                            String confirmText = activity.getString(R.string.confirm_logout_button);
                            String cancelText = activity.getString(R.string.cancel);
                            LogoutClickListener logoutListener = new LogoutClickListener(activity);
                            // The dialog appears only for an Activity context that is not
                            // finishing; otherwise nothing is shown, but the return below still
                            // skips the login branch.
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                MessageDialog dialog = new MessageDialog(context, R.layout.dialog_login_bottom);
                                dialog.setMessage(message);
                                AlertDialog alertDialog = dialog.dialog;
                                // MessageDialog may expose a null dialog, in which case the window
                                // stays where it is; otherwise it is pinned to the bottom of the
                                // screen.
                                if (alertDialog != null) {
                                    alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                                }
                                // The confirm button is recolored with the logout color resource
                                // before its text and listener are set.
                                int color = context.getResources().getColor(R.color.color_logout_dialog_right_btn_text);
                                TextView rightButton = dialog.rightButton;
                                if (rightButton != null) {
                                    rightButton.setTextColor(color);
                                }
                                // The logout listener is wrapped in ClickThenDismissListener and
                                // DialogClickListener, and the result is bound to the confirm
                                // button only when that button exists.
                                DialogClickListener clickListener = new DialogClickListener(dialog, new ClickThenDismissListener(logoutListener));
                                TextView confirmButton = dialog.rightButton;
                                if (confirmButton != null) {
                                    confirmButton.setText("" + confirmText);
                                    dialog.rightButton.setOnClickListener(clickListener);
                                }
                                // The left button shows the cancel text and gets a
                                // DismissOnClickListener.
                                dialog.setLeftButton(cancelText, new DismissOnClickListener());
                            }
                            // Returning here keeps logged-in users away from startLogin, even when
                            // no dialog could be shown.
                            return;
                        }
                        // Not logged in: sign-out opens the login screen instead.
                        MainActivity.startLogin(DrawerItemSelectedListener.this.activity);

                    }

                    @Override
                    public void onBrowse() {

                    }
                });
                break;
            }
            // History: a logged-in user navigates by the item's own id, and the drawer closes
            // without animation; anyone else goes to login.
            case R.id.nav_history: {
                PrivacyDialogHelper.showIfNotAgreed(activity.context, new PrivacyDialogHelper.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        Session.getInstance();
                        if (LoginHelper.isLoggedIn()) {
                            activity.navController.navigate(item.getItemId(), null, null);
                            activity.drawer.closeDrawer(GravityCompat.START, false);
                            return;
                        }
                        MainActivity.startLogin(activity);
                    }

                    @Override
                    public void onBrowse() {

                    }
                });
                break;
            }
            // Privacy agreement: opens a fixed web page through an ACTION_VIEW intent and leaves
            // the drawer as it is.
            case R.id.nav_privacy_agreement: {
                Context context = activity;
                if (context != null) {
                    Uri uri = Uri.parse("https://docs.example/file/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                break;
            }
            // Any other entry navigates at once, with no privacy or login check, so its item id
            // must also be a destination in the navigation graph.
            default: {
                activity.navController.navigate(item.getItemId(), null, null);
                activity.drawer.closeDrawer(GravityCompat.START, false);
                break;
            }
        }

        // Returning true for every item, including those still waiting on the privacy callback,
        // tells NavigationView to show the item as selected.
        return true;
    }
}
