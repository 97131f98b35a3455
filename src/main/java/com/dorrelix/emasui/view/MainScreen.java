/*
 * Runs the main three-tab screen (source, browse, play) and serves as the place where the
 * controllers open and close dialogs. onCreate builds the tabs: TabListener adds or reattaches one
 * fragment per tab, and PlayTabListener hands the play tab to PlayTypeController. MainController
 * and PlayTypeController start when an empty fragment attaches and stop in onPause, while every
 * lifecycle step is also forwarded to the application's connection management. Incoming forms
 * arrive as Intents in processFormReceived, which picks a DialogFragment by form ID or
 * description; the form dialogs answer through MainController and mostly end with
 * sendFormComplete. Dialogs are found again only by their tag constants, so the show, cancel and
 * leaving-app cleanup code must all use the same tag.
 */
package com.dorrelix.emasui.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emas.netapi.AANAirableFormButton;
import com.dorrelix.emas.netapi.AANAirableFormItem;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.MainController;
import com.dorrelix.emasui.controller.PlayTypeController;
import com.dorrelix.emasui.view.settings.SettingsScreen;

import java.util.ArrayList;
import java.util.List;

public class MainScreen extends AppCompatActivity implements EmptyFragmentWithCallbackOnResume.OnFragmentAttachedListener {
    /**
     * Positions follow the order in which onCreate adds the tabs: source first, then browse, then
     * play.
     */
    public static final int TAB_SOURCE = 0;
    public static final int TAB_BROWSE = 1;
    public static final int TAB_PLAY = 2;
    /**
     * The tab-count checks in the enable and disable methods use this value.
     */
    public static final int TAB_COUNT = 3;

    /**
     * Fragment tag for the blocking message dialog; showMessage adds the dialog under this tag and
     * dismissMessage looks it up by the same tag.
     */
    public static final String MSG_TAG = "message";
    /**
     * Built in onCreate, started from onEmptyFragmentAttached and stopped in onPause; the nested
     * dialog fragments reach it through the package-private field on their host activity.
     */
    MainController mController;
    PlayTypeController mPlayTypeController;
    /**
     * Non-null only between showLongOperationDialog and closeLongOperationDialog;
     * updateProgressText checks it so that a text update with no open dialog does nothing.
     */
    ProgressDialog mLongOperationDialog;
    /**
     * The string tags below name dialog fragments in the support fragment manager, and every
     * findFragmentByTag lookup only succeeds when it uses the same constant the show call used.
     */
    private static final String DIALOG_ERROR = "error";
    private static final String DIALOG_RENAME = "rename";
    /**
     * Held on the activity and not in RenameDialog, because a listener object cannot go into the
     * fragment's argument Bundle; after the activity is recreated this field starts out null, so
     * OK in a restored rename dialog does nothing.
     */
    RenameDialogListener mRenameDialogListener;
    private static final String DIALOG_AIRABLE_LOGIN_FORM = "login";

    private static final String DIALOG_AIRABLE_SEARCH_FORM = "form_search";

    /**
     * Search forms are shown under this tag whether or not they end up with a dropdown.
     */
    private static final String DIALOG_AIRABLE_SEARCH_DROPDOWN_FORM = "form_search_dropdown";
    private static final String DIALOG_AIRABLE_ADD_TO_PLAYLIST_FORM = "form_add_to_playlist";
    private static final String DIALOG_AIRABLE_CREATE_PLAYLIST_FORM = "form_create_playlist";
    private static final String DIALOG_LOGOUT = "logout";
    private static final String DIALOG_TIDAL_FIRST_TIME = "tidal_first_time";
    private static final String DIALOG_QOBUZ_FIRST_TIME = "qobuz_first_time";

    boolean mIsHome;
    /**
     * The browse and play tab objects are kept so the enable and disable methods can remove these
     * same instances and add them back later.
     */
    ActionBar.Tab mBrowseTab;
    ActionBar.Tab mPlayTab;
    /**
     * Set by showResuming and set back to null by dismissResuming.
     */
    ProgressDialog mResumeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added to the window, which is
        // why this call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        // Request code 1 is the value onRequestPermissionsResult checks; the request is made on
        // every create, including recreation after a configuration change.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

        // Both controllers are built before any tab is added: the first addTab also selects that
        // tab, which runs TabListener.onTabSelected and so calls mController.tabChanged.
        mController = new MainController(this);
        mPlayTypeController = new PlayTypeController(this);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The "source" tag lets the TabListener constructor find a fragment that survived
        // recreation, so it is reused and not added a second time.
        ActionBar.Tab tab = getSupportActionBar().newTab();
        tab.setIcon(R.drawable.tab_source);
        tab.setTabListener(new TabListener(this, "source", SourceScreen.class));
        getSupportActionBar().addTab(tab);

        mBrowseTab = getSupportActionBar().newTab();
        mBrowseTab.setIcon(R.drawable.tab_browse);
        mBrowseTab.setTabListener(new TabListener(this, "browse", BrowseScreen.class));
        getSupportActionBar().addTab(mBrowseTab);

        mPlayTab = getSupportActionBar().newTab();
        mPlayTab.setIcon(R.drawable.tab_play);
        // The play tab has no fragment of its own; PlayTabListener shows and closes the play view
        // through PlayTypeController.
        mPlayTab.setTabListener(new PlayTabListener());
        getSupportActionBar().addTab(mPlayTab);

        // On recreation the saved tab position is selected again and no new empty fragment is
        // added, because the fragment manager restores the fragments from the earlier instance.
        if (savedInstanceState != null) {
            // With no "activeTab" key the default is 0, which selects the source tab.
            int activeTab = savedInstanceState.getInt("activeTab");
            getSupportActionBar().setSelectedNavigationItem(activeTab);
        } else {
            // The controllers are started once this empty fragment is attached
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            EmptyFragmentWithCallbackOnResume fragment = new EmptyFragmentWithCallbackOnResume();
            fragmentTransaction.add(fragment, "emptyFragment");
            fragmentTransaction.commit();
        }

        // The progress indicator requested above starts hidden.
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the request code passed in onCreate; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Only a denial or a cancelled request gets a toast; a grant needs no action
                    // here.
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connection management follows this activity's lifecycle: start here, resume and pause
        // below, and stop in onStop, each call receiving this activity.
        EmasApplication.getConnectionManagement().start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open form dialogs are dismissed and reported through MainController before connection
        // management is stopped.
        processDismissFormOnLeavingApp();
        EmasApplication.getConnectionManagement().stop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EmasApplication.getConnectionManagement().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EmasApplication.getConnectionManagement().pause(this);
        // Both controllers stop on every pause; the shown code starts them only from
        // onEmptyFragmentAttached.
        mController.stop();
        mPlayTypeController.stop();
    }

    @Override
    protected void onDestroy() {
        // Both progress dialogs are dismissed before the activity is destroyed so their windows do
        // not outlive it; each dismiss method is a no-op when its dialog is not open.
        dismissResuming();
        closeLongOperationDialog();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches what onCreate reads back to restore the tab selection.
        outState.putInt("activeTab", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onSearchRequested() {
        if (getSupportActionBar().getSelectedNavigationIndex() == TAB_BROWSE) {

        }
        // Returning false tells the platform that no search was started.
        return false;
    }

    @Override
    public void onBackPressed() {
        // When backButton returns true the press is treated as handled inside the screen; only
        // when it returns false does the activity run the default back action and close connection
        // management.
        if (!mController.backButton()) {
            super.onBackPressed();
            EmasApplication.getConnectionManagement().close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // A single Settings entry in group 0 with item ID 0 and order 1, shown in the action bar
        // when there is room.
        aMenu.add(0, 0, 1, R.string.settings_title)
                .setIcon(R.drawable.ic_menu_settings)
                .setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem aItem) {
                                startActivity(new Intent(MainScreen.this, SettingsScreen.class));
                                // Returning true consumes the click, so onOptionsItemSelected is
                                // not called for this item.
                                return true;
                            }
                        }
                )
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void showMessage() {
        // Not cancelable, so it stays open until dismissMessage runs; committing with state loss
        // lets it be shown even after the activity state has been saved.
        MessageDialog message = MessageDialog.newInstance();
        message.setCancelable(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(message, MSG_TAG);
        ft.commitAllowingStateLoss();
    }

    public void dismissMessage() {
        // Nothing happens when no dialog is registered under MSG_TAG.
        DialogFragment message = (DialogFragment) getSupportFragmentManager().findFragmentByTag(MSG_TAG);
        if (message != null) {
            message.dismissAllowingStateLoss();
        }
    }

    public void showResuming() {
        mResumeDialog = new ProgressDialog(this);
        mResumeDialog.setMessage(getResources().getString(R.string.resume_text));
        // The dialog cannot be closed with Back; its only button reports the cancel to mController
        // through resumeCeneled.
        mResumeDialog.setCancelable(false);
        mResumeDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mController.resumeCeneled();
                    }
                });
        mResumeDialog.show();
    }

    public void dismissResuming() {
        // Setting the field back to null makes a second call, or the call from onDestroy, a no-op.
        if (mResumeDialog != null) {
            mResumeDialog.dismiss();
            mResumeDialog = null;
        }
    }

    /**
     * Does nothing for a null context; FLAG_ACTIVITY_CLEAR_TOP brings an existing MainScreen
     * forward and finishes any activities above it in the task.
     */
    public static void goHome(Context aContext) {
        if (aContext != null) {
            Intent intent = new Intent(aContext, MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            aContext.startActivity(intent);
        }
    }

    public void showRenameDialog(int aTitleId, String aText, RenameDialogListener aRenameDialogListener) {
        // show only commits a fragment transaction, so the listener stored on the next line is set
        // before the user can press OK.
        RenameDialog dialog = RenameDialog.newInstance(aTitleId, aText);
        dialog.show(getSupportFragmentManager(), DIALOG_RENAME);
        mRenameDialogListener = aRenameDialogListener;
    }

    public RenameDialogListener getRenameDialogListener() {
        return mRenameDialogListener;
    }

    /**
     * Takes its title resource ID and starting text from the argument Bundle so it can be rebuilt
     * after recreation; OK hands the edited text to the activity's RenameDialogListener.
     */
    public static class RenameDialog extends DialogFragment {
        private static final String ARGUMENT_TITLE_ID = "title_id";
        private static final String ARGUMENT_CURRENT_NAME = "current_name";

        public static RenameDialog newInstance(int aTitleId, String aCurrentName) {
            RenameDialog dialog = new RenameDialog();
            Bundle args = new Bundle();
            args.putInt(ARGUMENT_TITLE_ID, aTitleId);
            args.putString(ARGUMENT_CURRENT_NAME, aCurrentName);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getArguments().getInt(ARGUMENT_TITLE_ID));
            View editTextView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null);
            final EditText editText = (EditText) editTextView.findViewById(R.id.editText);
            editText.setText(getArguments().getString(ARGUMENT_CURRENT_NAME));
            builder.setView(editTextView);
            // Opens the soft keyboard on the edit field 100 ms after the dialog is built, not
            // right away.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(editText, 0);
                }
            }, 100);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The cast requires this dialog to be hosted by MainScreen.
                    MainScreen screen = (MainScreen) getActivity();
                    RenameDialogListener listener = screen.getRenameDialogListener();
                    // The listener is null once the activity has been recreated, and then OK just
                    // closes the dialog.
                    if (listener != null) {
                        listener.onNewName(editText.getText().toString());
                    }
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                // An empty handler is enough here, because an AlertDialog button closes the dialog
                // on its own.
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            return builder.create();
        }
    }


    /**
     * Builds its content through MessageDialogBuilder, passing the host MainScreen and its
     * MainController; showMessage and dismissMessage control it under MSG_TAG.
     */
    public static class MessageDialog extends DialogFragment {

        static MessageDialog newInstance() {
            return new MessageDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MainScreen screen = (MainScreen) getActivity();
            return MessageDialogBuilder.createDialog(screen, screen.mController);
        }
    }

    /**
     * Shows a fixed error title with a message string resource carried in its arguments; OK only
     * closes it.
     */
    public static class ErrorDialog extends DialogFragment {
        private static final String ERROR_TEXT_ID = "error_text_id";

        public static ErrorDialog newInstance(int aTextRes) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putInt(ERROR_TEXT_ID, aTextRes);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.error_title);
            int textRes = getArguments().getInt(ERROR_TEXT_ID);
            builder.setMessage(textRes);
            builder.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            return builder.create();
        }
    }

    /**
     * Carries the form ID, title, description, buttons and items in its argument Bundle, and shows
     * a username and password form whose two buttons report back through MainController.
     */
    public static class AirableLoginFormDialog extends DialogFragment {

        static AirableLoginFormDialog newInstance(String aID, String aTitle, String aDescription, ArrayList<AANAirableFormButton> aFormButtons, ArrayList<AANAirableFormItem> aFormItems) {
            AirableLoginFormDialog dialog = new AirableLoginFormDialog();
            Bundle args = new Bundle();
            args.putString("AirableFormID", aID);
            args.putString("AirableFormTitle", aTitle);
            args.putString("AirableFormDescription", aDescription);
            args.putParcelableArrayList("AirableFormButtons", aFormButtons);
            args.putParcelableArrayList("AirableFormItems", aFormItems);
            dialog.setArguments(args);
            return dialog;
        }

        private String formTitle;
        private String formDescription;
        private String formID;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the plain Dialog from DialogFragment; the no-title feature must be requested
            // before setContentView.
            final Dialog login = super.onCreateDialog(savedInstanceState);

            formTitle = getArguments().getString("AirableFormTitle");
            formDescription = getArguments().getString("AirableFormDescription");
            formID = getArguments().getString("AirableFormID");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormButton> formButtons = getArguments().getParcelableArrayList("AirableFormButtons");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormItem> formItems = getArguments().getParcelableArrayList("AirableFormItems");

            login.requestWindowFeature(Window.FEATURE_NO_TITLE);
            login.setContentView(R.layout.form_login);
            // A touch outside the window does not close the form.
            login.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) login.findViewById(R.id.login_title);
            txtTitle.setText(formTitle);

            TextView txtDescription = (TextView) login.findViewById(R.id.form_description);
            txtDescription.setText(formDescription);

            Button btnLogin = (Button) login.findViewById(R.id.btnLogin);
            final Button btnCancel = (Button) login.findViewById(R.id.btnCancel);

            final EditText txtUsername = (EditText) login.findViewById(R.id.text_username);
            final EditText txtPassword = (EditText) login.findViewById(R.id.text_password);

            MainScreen screen = (MainScreen) getActivity();
            // The controller is read once when the dialog is built, and both click handlers use
            // that reference.
            final MainController controller = screen.mController;

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check trims whitespace but the untrimmed text is sent: "  bob " is
                    // accepted and sent as is, while a field holding only spaces is refused with a
                    // toast.
                    if (txtUsername.getText().toString().trim().length() > 0 && txtPassword.getText().toString().trim().length() > 0) {
                        String formButtonAction = "submit";
                        String formUsername = txtUsername.getText().toString();
                        String formPassword = txtPassword.getText().toString();
                        // The answer goes out first, then completion with state 1, and only then
                        // is the dialog closed.
                        controller.sendAcknowledgeLoginForm(formID,formButtonAction,formUsername,formPassword);
                        controller.sendFormComplete(1);
                        login.dismiss();
                    } else {

                        Toast.makeText(AirableLoginFormDialog.this.getActivity(), "Please enter Username and Password", Toast.LENGTH_LONG).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also answers the form, with empty credentials, and completes it with
                    // state 1 like a submit does.
                    String formButtonAction = "cancel";
                    String formUsername = "";
                    String formPassword = "";
                    controller.sendAcknowledgeLoginForm(formID, formButtonAction,formUsername,formPassword);
                    controller.sendFormComplete(1);
                    login.dismiss();
                }
            });

            return login;
        }
    }

    /**
     * Shown for forms with ID "search": it picks a layout with or without a dropdown from the
     * number of values getDropdownItems returns, then answers through MainController.
     */
    public static class AirableSearchDropdownFormDialog extends DialogFragment {

        static AirableSearchDropdownFormDialog newInstance(String aID, String aTitle, String aDescription, ArrayList<AANAirableFormButton> aFormButtons, ArrayList<AANAirableFormItem> aFormItems) {
            AirableSearchDropdownFormDialog dialog = new AirableSearchDropdownFormDialog();
            Bundle args = new Bundle();
            args.putString("AirableFormID", aID);
            args.putString("AirableFormTitle", aTitle);
            args.putString("AirableFormDescription", aDescription);
            args.putParcelableArrayList("AirableFormButtons", aFormButtons);
            args.putParcelableArrayList("AirableFormItems", aFormItems);
            dialog.setArguments(args);
            return dialog;
        }

        private String formTitle;
        private String formDescription;
        private String formID;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog search = super.onCreateDialog(savedInstanceState);

            formTitle = getArguments().getString("AirableFormTitle");
            formDescription = getArguments().getString("AirableFormDescription");
            formID = getArguments().getString("AirableFormID");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormButton> formButtons = getArguments().getParcelableArrayList("AirableFormButtons");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormItem> formItems = getArguments().getParcelableArrayList("AirableFormItems");

            search.requestWindowFeature(Window.FEATURE_NO_TITLE);
            search.setCanceledOnTouchOutside(false);

            final Spinner searchDropdown;
            Button btnSearch, btnCancel;
            final EditText txtSearch;
            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;
            String items = controller.getDropdownItems(formItems);
            // For example "Artists,Albums" splits into two values and gets the dropdown layout; an
            // empty string splits into one empty value and gets the plain layout.
            final String dropdownValues [] = items.split(",");

            // With more than one dropdown value the search form gets a dropdown
            if (dropdownValues.length > 1) {
                search.setContentView(R.layout.form_search_dropdown);

                searchDropdown = (Spinner) search.findViewById(R.id.search_dropdown);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, dropdownValues);
                searchDropdown.setAdapter(adapter);

                btnSearch = (Button) search.findViewById(R.id.btnSearch);
                txtSearch = (EditText) search.findViewById(R.id.form_search);
                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtSearch.getText().toString().trim().length() > 0 && searchDropdown.getSelectedItem() != null) {
                            String formButtonAction = "submit";
                            String formSearch = txtSearch.getText().toString();
                            // Positions are sent 1-based: picking the second entry (position 1)
                            // sends 2.
                            int formDropdown = searchDropdown.getSelectedItemPosition() + 1;
                            controller.sendAcknowledgeSearchForm(formID, formButtonAction, formSearch, formDropdown);
                            controller.sendFormComplete(1);
                            // Completion always uses state 1 here; the toast repeats the query
                            // before the dialog closes.
                            Toast.makeText(AirableSearchDropdownFormDialog.this.getActivity(), "Searching for: " + formSearch, Toast.LENGTH_LONG).show();
                            search.dismiss();
                        } else {
                            Toast.makeText(AirableSearchDropdownFormDialog.this.getActivity(), "Please enter Search Query", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // With one value or none there is no dropdown, and the form sends only the query
                // text.
                search.setContentView(R.layout.form_search);

                btnSearch = (Button) search.findViewById(R.id.btnSearch);
                txtSearch = (EditText) search.findViewById(R.id.form_search);
                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtSearch.getText().toString().trim().length() > 0) {
                            String formButtonAction = "submit";
                            String formSearch = txtSearch.getText().toString();
                            // The three-argument overload sends no dropdown index.
                            controller.sendAcknowledgeSearchForm(formID, formButtonAction, formSearch);
                            controller.sendFormComplete(1);
                            Toast.makeText(AirableSearchDropdownFormDialog.this.getActivity(), "Searching for: " + formSearch, Toast.LENGTH_LONG).show();
                            search.dismiss();
                        } else {
                            Toast.makeText(AirableSearchDropdownFormDialog.this.getActivity(), "Please enter Search Query", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            // These views are looked up after either setContentView call, so both layouts must
            // contain search_title, form_description and btnCancel.
            TextView txtTitle = (TextView) search.findViewById(R.id.search_title);
            txtTitle.setText(formTitle);

            TextView txtDescription = (TextView) search.findViewById(R.id.form_description);
            txtDescription.setText(formDescription);

            btnCancel = (Button) search.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String formButtonAction = "cancel";
                    String formSearch = "";
                    // Cancel uses the three-argument overload whichever layout is shown.
                    controller.sendAcknowledgeSearchForm(formID, formButtonAction, formSearch);
                    controller.sendFormComplete(1);
                    search.dismiss();
                }
            });

            return search;
        }
    }

    /**
     * Lists the form's items in a dropdown and answers with the chosen 1-based index; unlike the
     * login and search forms, it completes with the controller's previous state and not with 1.
     */
    public static class AirableAddToPlaylistFormDialog extends DialogFragment {
        static AirableAddToPlaylistFormDialog newInstance(String aID, String aTitle, String aDescription,
                                                          ArrayList<AANAirableFormButton> aFormButtons,
                                                          ArrayList<AANAirableFormItem> aFormItems) {
            AirableAddToPlaylistFormDialog dialog = new AirableAddToPlaylistFormDialog();

            Bundle args = new Bundle();
            args.putString("AirableFormID", aID);
            args.putString("AirableFormTitle", aTitle);
            args.putString("AirableFormDescription", aDescription);
            args.putParcelableArrayList("AirableFormButtons", aFormButtons);
            args.putParcelableArrayList("AirableFormItems", aFormItems);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog addToPlaylist = super.onCreateDialog(savedInstanceState);

            String formTitle = getArguments().getString("AirableFormTitle");
            String formDescription = getArguments().getString("AirableFormDescription");
            final String formID = getArguments().getString("AirableFormID");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormButton> formButtons = getArguments().getParcelableArrayList("AirableFormButtons");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormItem> formItems = getArguments().getParcelableArrayList("AirableFormItems");

            addToPlaylist.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addToPlaylist.setContentView(R.layout.form_add_to_playlist);
            addToPlaylist.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) addToPlaylist.findViewById(R.id.add_to_playlist_title);
            txtTitle.setText(formTitle);

            TextView txtDescription = (TextView) addToPlaylist.findViewById(R.id.form_description);
            txtDescription.setText(formDescription);

            final Button btnAdd = (Button) addToPlaylist.findViewById(R.id.btnAddPlaylist);
            final Button btnCancel = (Button) addToPlaylist.findViewById(R.id.btnCancel);
            final Spinner playlistDropdown = (Spinner) addToPlaylist.findViewById(R.id.playlist_dropdown);

            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;

            String items = controller.getDropdownItems(formItems);
            // The dropdown values come from the same comma split used by the search form.
            final String dropdownValues [] = items.split(",");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, dropdownValues);
            playlistDropdown.setAdapter(adapter);

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playlistDropdown.getSelectedItem() != null) {
                        String formButtonAction = "forward";
                        // Position 0 is sent as 1; the same number minus one indexes back into
                        // dropdownValues below.
                        int formPlaylistIndex = playlistDropdown.getSelectedItemPosition() + 1;
                        controller.sendAcknowledgeAddToPlaylistForm(formID, formButtonAction, formPlaylistIndex);
                        addToPlaylist.dismiss();
                        // Choosing "Create new playlist" is followed by the create playlist form
                        if(!(dropdownValues[formPlaylistIndex-1].equals("Create new playlist"))){
                            // Example: with values "Mix" and "Create new playlist", choosing "Mix"
                            // sends index 1 and completes here; choosing the second entry sends 2
                            // and completes nothing, leaving that to the create playlist form.
                            controller.sendFormComplete(controller.getPreviousState());
                            Toast.makeText(AirableAddToPlaylistFormDialog.this.getActivity(), "Track added", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AirableAddToPlaylistFormDialog.this.getActivity(), "Please enter playlist name", Toast.LENGTH_LONG).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String formButtonAction = "cancel";
                    // Cancel sends index 0, which no selection produces because selections start
                    // at 1.
                    controller.sendAcknowledgeAddToPlaylistForm(formID, formButtonAction, 0);
                    controller.sendFormComplete(controller.getPreviousState());
                    addToPlaylist.dismiss();
                }
            });

            return addToPlaylist;
        }


    }

    /**
     * Asks for a playlist name, answers with the "forward" action, and completes with the
     * controller's previous state, as the add-to-playlist form does.
     */
    public static class AirableCreatePlaylistFormDialog extends DialogFragment {
        static AirableCreatePlaylistFormDialog newInstance(String aID, String aTitle, String aDescription,
                                                           ArrayList<AANAirableFormButton> aFormButtons,
                                                           ArrayList<AANAirableFormItem> aFormItems) {
            AirableCreatePlaylistFormDialog dialog = new AirableCreatePlaylistFormDialog();

            Bundle args = new Bundle();
            args.putString("AirableFormID", aID);
            args.putString("AirableFormTitle", aTitle);
            args.putString("AirableFormDescription", aDescription);
            args.putParcelableArrayList("AirableFormButtons", aFormButtons);
            args.putParcelableArrayList("AirableFormItems", aFormItems);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog createPlaylist = super.onCreateDialog(savedInstanceState);

            String formTitle = getArguments().getString("AirableFormTitle");
            String formDescription = getArguments().getString("AirableFormDescription");
            final String formID = getArguments().getString("AirableFormID");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormButton> formButtons = getArguments().getParcelableArrayList("AirableFormButtons");
            @SuppressWarnings("unchecked") ArrayList<AANAirableFormItem> formItems = getArguments().getParcelableArrayList("AirableFormItems");

            createPlaylist.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createPlaylist.setContentView(R.layout.form_create_playlist);
            createPlaylist.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) createPlaylist.findViewById(R.id.create_playlist_title);
            txtTitle.setText(formTitle);

            TextView txtDescription = (TextView) createPlaylist.findViewById(R.id.form_description);
            txtDescription.setText(formDescription);

            Button btnCreate = (Button) createPlaylist.findViewById(R.id.btnCreate);
            Button btnCancel = (Button) createPlaylist.findViewById(R.id.btnCancel);
            final EditText txtName = (EditText) createPlaylist.findViewById(R.id.form_playlist_name);

            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;

            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name made only of whitespace is refused; otherwise the untrimmed text is
                    // sent.
                    if (txtName.getText().toString().trim().length() > 0) {
                        String formButtonAction = "forward";
                        String formPlaylistName = txtName.getText().toString();
                        controller.sendAcknowledgeCreatePlaylistForm(formID, formButtonAction, formPlaylistName);
                        controller.sendFormComplete(controller.getPreviousState());
                        createPlaylist.dismiss();
                        // The confirmation toast uses the same text as the add-to-playlist form.
                        Toast.makeText(AirableCreatePlaylistFormDialog.this.getActivity(), "Track added", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(AirableCreatePlaylistFormDialog.this.getActivity(), "Please enter playlist name", Toast.LENGTH_LONG).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String formButtonAction = "cancel";
                    String formPlaylistName = "";
                    controller.sendAcknowledgeCreatePlaylistForm(formID, formButtonAction, formPlaylistName);
                    controller.sendFormComplete(controller.getPreviousState());
                    createPlaylist.dismiss();
                }
            });

            return createPlaylist;
        }
    }

    /**
     * Keeps the list ID and row in its arguments; Yes passes both to sendLogoutYes and No only
     * closes the dialog.
     */
    public static class LogoutDialog extends DialogFragment {
        public static LogoutDialog newInstance(int aListID, int aRow) {
            LogoutDialog dialog = new LogoutDialog();
            Bundle args = new Bundle();
            args.putInt("LogoutListID", aListID);
            args.putInt("LogoutCurrentRow", aRow);
            dialog.setArguments(args);
            return dialog;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final int listID = getArguments().getInt("LogoutListID");
            final int row = getArguments().getInt("LogoutCurrentRow");

            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;

            builder.setTitle("Logout");
            builder.setMessage("Are you sure you want to Logout?");

            builder.setPositiveButton(R.string.message_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    controller.sendLogoutYes(listID, row);
                }
            });
            builder.setNegativeButton(R.string.message_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            return builder.create();
        }

    }

    public static class TidalFirstTimeDialog extends DialogFragment {

        /**
         * This overload is picked for an int row; the origin string records which factory built
         * the dialog, and onCreateDialog reads it back.
         */
        public static TidalFirstTimeDialog newInstance(int aListID, int aRow) {
            TidalFirstTimeDialog dialog = new TidalFirstTimeDialog();
            Bundle args = new Bundle();
            args.putInt("OnlineListID", aListID);
            args.putInt("OnlineCurrentRow", aRow);
            args.putString("OnlineFirstTimeOrigin", "OnlineFirstTimeBrowse");
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Picked when the second argument is a short; it stores a source handle and capability ID
         * in place of a list and row.
         */
        public static TidalFirstTimeDialog newInstance(int aCapID, short aHandle) {
            TidalFirstTimeDialog dialog = new TidalFirstTimeDialog();
            Bundle args = new Bundle();
            args.putString("OnlineFirstTimeOrigin", "OnlineFirstTimeSource");
            args.putShort("SourceSelectedHandle", aHandle);
            args.putInt("SourceSelectedCapID", aCapID);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String firstTimeOrigin = getArguments().getString("OnlineFirstTimeOrigin");
            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;

            builder.setTitle("TIDAL Promotion");
            builder.setMessage("To redeem your introductory three month trial, sign up to TIDAL now or you can log in with in existing account.");
            builder.setPositiveButton("Sign up", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    controller.signUpToTidal();
                }
            });

            // The origin decides which stored pair goes to logInToOnlineService; an unknown origin
            // leaves the dialog without a Log in button.
            switch(firstTimeOrigin) {
                case "OnlineFirstTimeBrowse":
                    final int listID = getArguments().getInt("OnlineListID");
                    final int row = getArguments().getInt("OnlineCurrentRow");
                    builder.setNegativeButton("Log in", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            controller.logInToOnlineService(listID, row, "OnlineFirstTimeTIDAL");
                        }
                    });
                    break;
                case "OnlineFirstTimeSource":
                    final short handle = getArguments().getShort("SourceSelectedHandle");
                    final int capID = getArguments().getInt("SourceSelectedCapID");
                    builder.setNegativeButton("Log in", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The capability ID and handle fill the same two parameters that the
                            // browse case fills with list ID and row.
                            controller.logInToOnlineService(capID, handle, "OnlineFirstTimeTIDAL");
                        }
                    });
                    break;
                default:
                    break;
            }

            // Cancel sits in the neutral slot because the positive and negative slots hold Sign up
            // and Log in.
            builder.setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            return builder.create();
        }
    }

    /**
     * Works like TidalFirstTimeDialog, with its own text, its own sign-up call and
     * "OnlineFirstTimeQobuz" as the service string passed at log in.
     */
    public static class QobuzFirstTimeDialog extends DialogFragment {

        public static QobuzFirstTimeDialog newInstance(int aListID, int aRow) {
            QobuzFirstTimeDialog dialog = new QobuzFirstTimeDialog();
            Bundle args = new Bundle();
            args.putInt("OnlineListID", aListID);
            args.putInt("OnlineCurrentRow", aRow);
            args.putString("OnlineFirstTimeOrigin", "OnlineFirstTimeBrowse");
            dialog.setArguments(args);
            return dialog;
        }

        public static QobuzFirstTimeDialog newInstance(int aCapID, short aHandle) {
            QobuzFirstTimeDialog dialog = new QobuzFirstTimeDialog();
            Bundle args = new Bundle();
            args.putString("OnlineFirstTimeOrigin", "OnlineFirstTimeSource");
            args.putShort("SourceSelectedHandle", aHandle);
            args.putInt("SourceSelectedCapID", aCapID);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String firstTimeOrigin = getArguments().getString("OnlineFirstTimeOrigin");
            MainScreen screen = (MainScreen) getActivity();
            final MainController controller = screen.mController;

            builder.setTitle("Qobuz Free Trial");
            builder.setMessage("To redeem your introductory one month trial, sign up to Qobuz now or you can log in with in existing account.");
            // The positive button calls launchQobuzSignup, while the neutral Cancel only closes
            // the dialog.
            builder.setPositiveButton("FREE TRIAL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    controller.launchQobuzSignup();
                }
            });

            switch(firstTimeOrigin) {
                case "OnlineFirstTimeBrowse":
                    final int listID = getArguments().getInt("OnlineListID");
                    final int row = getArguments().getInt("OnlineCurrentRow");
                    builder.setNegativeButton("Log in", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            controller.logInToOnlineService(listID, row, "OnlineFirstTimeQobuz");
                        }
                    });
                    break;
                case "OnlineFirstTimeSource":
                    final short handle = getArguments().getShort("SourceSelectedHandle");
                    final int capID = getArguments().getInt("SourceSelectedCapID");
                    builder.setNegativeButton("Log in", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            controller.logInToOnlineService(capID, handle, "OnlineFirstTimeQobuz");
                        }
                    });
                    break;
                default:
                    break;
            }

            builder.setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            return builder.create();
        }
    }

    /**
     * Handles the play tab without a fragment: selecting it notifies MainController and shows the
     * current play view, and leaving it closes the error dialog and the play view.
     */
    public class PlayTabListener implements ActionBar.TabListener {

        @Override
        public void onTabReselected(ActionBar.Tab aTab, FragmentTransaction aFt) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab aTab, FragmentTransaction aFt) {
            mController.tabChanged();
            mPlayTypeController.showCurrentPlayView();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab aTab, FragmentTransaction aFt) {
            cancelErrorDialog();
            mPlayTypeController.closeCurrentPlayView();
        }
    }

    /**
     * Gives a tab one fragment of a given class, created on first selection and then detached and
     * reattached as the tab is left and selected again.
     */
    public class TabListener implements ActionBar.TabListener {
        private final AppCompatActivity mActivity;
        private final String mTag;
        private final Class<?> mClass;
        private Fragment mFragment;

        public TabListener(AppCompatActivity aActivity, String aTag, Class<?> aClz) {
            mActivity = aActivity;
            mTag = aTag;
            mClass = aClz;

            // Picks up a fragment restored under the same tag, so after recreation onTabSelected
            // reattaches it and does not create a duplicate.
            mFragment = mActivity.getSupportFragmentManager().findFragmentByTag(aTag);
        }

        @Override
        public void onTabReselected(ActionBar.Tab aTab, FragmentTransaction aFt) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab aTab, FragmentTransaction aFt) {
            // With no transaction to work with, the selection is ignored, and tabChanged is not
            // called either.
            if (aFt != null) {
                mController.tabChanged();
                if (mFragment == null) {
                    // Created by class name through its public no-argument constructor and placed
                    // in the activity's root content view.
                    mFragment = Fragment.instantiate(mActivity, mClass.getName());
                    aFt.add(android.R.id.content, mFragment, mTag);
                } else {
                    // Reattaching rebuilds the view of a fragment that was detached when its tab
                    // was left.
                    aFt.attach(mFragment);
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab aTab, FragmentTransaction aFt) {
            cancelErrorDialog();
            if (mFragment != null) {
                ((TabChangeListener) mFragment).beforeTabChanged();
                // Detaching destroys the fragment's view but keeps the fragment in the manager for
                // the next selection.
                aFt.detach(mFragment);
            }
        }
    }

    /**
     * Receives the edited text when OK is pressed in RenameDialog.
     */
    public interface RenameDialogListener {
        void onNewName(String aNewName);
    }

    public void showErrorDialog(int aRes) {
        // Any existing error dialog is closed first so no two are ever open under DIALOG_ERROR.
        cancelErrorDialog();
        ErrorDialog dialog = ErrorDialog.newInstance(aRes);
        dialog.show(getSupportFragmentManager(), DIALOG_ERROR);
    }

    public void cancelErrorDialog() {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_ERROR);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void cancelRenameRow() {
        // Closes an open rename dialog; nothing happens when none is shown.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_RENAME);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Example: with only the source tab (count 1), browse goes in at position 1 and play is
     * appended, giving 3; with source and play (count 2), adding browse at position 1 already
     * gives 3, so play is not added again.
     */
    public void enableBrowseAndPlayTab() {
        if (getSupportActionBar().getTabCount() < TAB_COUNT) {
            getSupportActionBar().addTab(mBrowseTab, TAB_BROWSE);
            if (getSupportActionBar().getTabCount() < TAB_COUNT) {
                getSupportActionBar().addTab(mPlayTab);
            }
        }
    }

    public void disableBrowseAndPlayTab() {
        // Removes both tabs only while all three are present; with fewer tabs nothing changes.
        if (getSupportActionBar().getTabCount() == TAB_COUNT) {
            getSupportActionBar().removeTab(mPlayTab);
            getSupportActionBar().removeTab(mBrowseTab);
        }
    }

    public void disableBrowseTab() {
        // Acts only when all three tabs are present, so it does nothing after
        // disableBrowseAndPlayTab.
        if (getSupportActionBar().getTabCount() == TAB_COUNT) {
            getSupportActionBar().removeTab(mBrowseTab);
        }
    }

    public void enableBrowseTab() {
        // Reinserts browse at position 1, between source and play.
        if (getSupportActionBar().getTabCount() < TAB_COUNT) {
            getSupportActionBar().addTab(mBrowseTab, TAB_BROWSE);
        }
    }

    /**
     * Called back by EmptyFragmentWithCallbackOnResume once onCreate has added it; this is where
     * both controllers are started.
     */
    @Override
    public void onEmptyFragmentAttached() {
        mController.start();
        mPlayTypeController.start();
    }

    /**
     * The dialog cannot be closed with Back; a Cancel button is added only when a listener is
     * given, so with a null listener only closeLongOperationDialog removes it.
     */
    public void showLongOperationDialog(int aDefaultProgressText, DialogInterface.OnClickListener aCancelListeber) {
        mLongOperationDialog = new ProgressDialog(this);
        mLongOperationDialog.setMessage(getResources().getString(aDefaultProgressText));
        mLongOperationDialog.setCancelable(false);
        if (aCancelListeber != null) {
            mLongOperationDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.dialog_cancel), aCancelListeber);
        }
        mLongOperationDialog.show();
    }

    public void closeLongOperationDialog() {
        if (mLongOperationDialog != null) {
            mLongOperationDialog.dismiss();
            mLongOperationDialog = null;
        }
    }

    /**
     * Changes the message of the open long-operation dialog and does nothing when none is open.
     */
    public void updateProgressText(String text) {
        if (mLongOperationDialog != null) {
            mLongOperationDialog.setMessage(text);
        }
    }

    public void processTidalLogout(Intent aIntent){
        mController.getListID();
        int listID;
        int row;
        // A zero value counts as missing: list ID 7 with row 0 falls back to the controller's list
        // ID and row.
        if (aIntent.getIntExtra("LogoutListID", 0) != 0 && aIntent.getIntExtra("LogoutCurrentRow", 0) != 0) {
            listID = aIntent.getIntExtra("LogoutListID", 0);
            row = aIntent.getIntExtra("LogoutCurrentRow", 0);
        } else {
            listID = mController.getListID();
            // The controller returns the row as a string, and parseInt throws
            // NumberFormatException if it is not numeric.
            row = Integer.parseInt(mController.getCurrentRow());
        }
        showLogoutDialog(listID, row);
    }

    public void processOnlineServiceFirstTimeDialog(Intent aIntent){
        // A source origin carries a short handle and capability ID, which pick the short
        // overloads; any other origin uses a list ID and row.
        if(aIntent.getStringExtra("OnlineFirstTimeOrigin").equals("OnlineFirstTimeSource")) {
            short handle = aIntent.getShortExtra("SourceSelectedHandle", (short) 0);
            int capID = aIntent.getIntExtra("SourceSelectedCapID", 0);

            // The "OnlineFirstTimeSource" extra names the service; a value matching neither string
            // shows no dialog.
            if (aIntent.getStringExtra("OnlineFirstTimeSource").equals("OnlineFirstTimeTIDAL")) {
                showTidalFirstTimeDialog(capID, handle);
            } else if (aIntent.getStringExtra("OnlineFirstTimeSource").equals("OnlineFirstTimeQobuz")) {
                showQobuzFirstTimeDialog(capID, handle);
            }
        }
        else{
            int listID;
            int row;
            // Same fallback as processTidalLogout: a zero list ID or row means the controller's
            // current values are used.
            if (aIntent.getIntExtra("OnlineListID", 0) != 0 && aIntent.getIntExtra("OnlineCurrentRow", 0) != 0) {
                listID = aIntent.getIntExtra("OnlineListID", 0);
                row = aIntent.getIntExtra("OnlineCurrentRow", 0);
            } else {
                listID = mController.getListID();
                row = Integer.parseInt(mController.getCurrentRow());
            }

            if (aIntent.getStringExtra("OnlineFirstTimeSource").equals("OnlineFirstTimeTIDAL")) {
                showTidalFirstTimeDialog(listID, row);
            } else if (aIntent.getStringExtra("OnlineFirstTimeSource").equals("OnlineFirstTimeQobuz")) {
                showQobuzFirstTimeDialog(listID, row);
            }
        }
    }

    public void processFormCancelled(){
        // Closes every open form dialog without answering it or sending completion; other dialogs
        // are left open.
        List<Fragment> dialogList = getSupportFragmentManager().getFragments();

        for (Fragment fragment : dialogList) {
            if (fragment instanceof DialogFragment) {
                if (fragment.getTag().equals(DIALOG_AIRABLE_ADD_TO_PLAYLIST_FORM) || fragment.getTag().equals(DIALOG_AIRABLE_CREATE_PLAYLIST_FORM)
                        || fragment.getTag().equals(DIALOG_AIRABLE_LOGIN_FORM) || fragment.getTag().equals(DIALOG_AIRABLE_SEARCH_DROPDOWN_FORM)
                        || fragment.getTag().equals(DIALOG_AIRABLE_SEARCH_FORM)){
                    doCancelDialog(fragment.getTag());
                }
            }
        }
    }

    private void processDismissFormOnLeavingApp(){
        // Called from onStop: each open form dialog is closed and completion is sent right away,
        // since its own buttons will not be pressed.
        List<Fragment> dialogList = getSupportFragmentManager().getFragments();

        for (Fragment fragment : dialogList) {
            if (fragment instanceof DialogFragment) {
                if (fragment.getTag().equals(DIALOG_AIRABLE_ADD_TO_PLAYLIST_FORM) || fragment.getTag().equals(DIALOG_AIRABLE_CREATE_PLAYLIST_FORM)
                        || fragment.getTag().equals(DIALOG_AIRABLE_LOGIN_FORM) || fragment.getTag().equals(DIALOG_AIRABLE_SEARCH_DROPDOWN_FORM)
                        || fragment.getTag().equals(DIALOG_AIRABLE_SEARCH_FORM)){
                    doCancelDialog(fragment.getTag());
                    // Example: previous state 0 or 1 completes with 3, while state 2 or any other
                    // value completes with 4.
                    if(mController.getPreviousState() == 1 || mController.getPreviousState() == 0) {
                        mController.sendFormComplete(3);
                    }
                    else if(mController.getPreviousState() == 2){
                        mController.sendFormComplete(4);
                    }
                    else{
                        mController.sendFormComplete(4);
                    }
                }
            }
        }
    }

    /**
     * Reads the form fields from the Intent extras and opens the matching dialog; the chosen
     * dialog receives the same values through its arguments.
     */
    public void processFormReceived(Intent aIntent){

        String formID = aIntent.getStringExtra("AirableFormID");
        String formTitle = aIntent.getStringExtra("AirableFormTitle");
        String formDescription = aIntent.getStringExtra("AirableFormDescription");
        ArrayList<AANAirableFormButton> formButtons = aIntent.getParcelableArrayListExtra("AirableFormButtons");
        ArrayList<AANAirableFormItem> formItems = aIntent.getParcelableArrayListExtra("AirableFormItems");

        // The form ID is checked first, and the description only for IDs other than "login" and
        // "search".
        if (formID.equals("login")) {
            showLoginDialog(formID, formTitle, formDescription, formButtons, formItems);
        } else if (formID.equals("search")) {
            showFormSearchDropdownDialog(formID, formTitle, formDescription, formButtons, formItems);
        } else if (formDescription.equals("Select playlist")) {
            showFormAddToPlaylistDialog(formID, formTitle, formDescription, formButtons, formItems);
        } else if (formDescription.equals("Create new playlist")) {
            showFormCreatePlaylistDialog(formID, formTitle, formDescription, formButtons, formItems);
        } else {
            // An unrecognized form is only logged, and no dialog is shown.
            Log.d("UI", "Add new form type for: "+formID);
        }
    }

    private void doCancelDialog(String aTag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(aTag);
        if (dialog != null) {
            // Dismissing with state loss allowed lets this run from onStop after the state has
            // been saved, where a plain dismiss throws IllegalStateException.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void showLoginDialog(String aID, String aTitle, String aDescription, ArrayList<AANAirableFormButton> aFormButtons, ArrayList<AANAirableFormItem> aFormItems) {
        AirableLoginFormDialog dialog = AirableLoginFormDialog.newInstance(aID, aTitle, aDescription, aFormButtons, aFormItems);
        // The tag here must match one listed in processFormCancelled and
        // processDismissFormOnLeavingApp for those methods to close the dialog.
        dialog.show(getSupportFragmentManager(), DIALOG_AIRABLE_LOGIN_FORM);
    }

    private void cancelLoginDialog() {
        doCancelDialog(DIALOG_AIRABLE_LOGIN_FORM);
    }

    private void showFormSearchDropdownDialog(String aID, String aTitle, String aDescription, ArrayList<AANAirableFormButton> aFormButtons, ArrayList<AANAirableFormItem> aFormItems) {
        AirableSearchDropdownFormDialog dialog = AirableSearchDropdownFormDialog.newInstance(aID, aTitle, aDescription, aFormButtons, aFormItems);
        dialog.show(getSupportFragmentManager(), DIALOG_AIRABLE_SEARCH_DROPDOWN_FORM);
    }

    private void cancelFormSearchDropdownDialog() {
        doCancelDialog(DIALOG_AIRABLE_SEARCH_DROPDOWN_FORM);
    }

    private void showFormAddToPlaylistDialog(String aID, String aTitle, String aDescription,
                                             ArrayList<AANAirableFormButton> aFormButtons,
                                             ArrayList<AANAirableFormItem> aFormItems) {
        AirableAddToPlaylistFormDialog dialog = AirableAddToPlaylistFormDialog.newInstance(aID,
                aTitle, aDescription, aFormButtons, aFormItems);
        dialog.show(getSupportFragmentManager(), DIALOG_AIRABLE_ADD_TO_PLAYLIST_FORM);
    }

    private void cancelFormAddToPlaylistDialog() {
        doCancelDialog(DIALOG_AIRABLE_ADD_TO_PLAYLIST_FORM);
    }

    private void showFormCreatePlaylistDialog(String aID, String aTitle, String aDescription,
                                              ArrayList<AANAirableFormButton> aFormButtons,
                                              ArrayList<AANAirableFormItem> aFormItems) {
        AirableCreatePlaylistFormDialog dialog = AirableCreatePlaylistFormDialog.newInstance(aID,
                aTitle, aDescription, aFormButtons, aFormItems);
        dialog.show(getSupportFragmentManager(), DIALOG_AIRABLE_CREATE_PLAYLIST_FORM);
    }

    private void cancelFormCreatePlaylistDialog() {
        doCancelDialog(DIALOG_AIRABLE_CREATE_PLAYLIST_FORM);
    }

    private void showLogoutDialog(int aListID, int aRow) {
        LogoutDialog dialog = LogoutDialog.newInstance(aListID, aRow);
        dialog.show(getSupportFragmentManager(), DIALOG_LOGOUT);
    }

    public void cancelLogoutDialog() {
        // Uses a plain dismiss, unlike doCancelDialog, so it must run before the activity state is
        // saved.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_LOGOUT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The int row selects the browse overload of TidalFirstTimeDialog.newInstance.
     */
    private void showTidalFirstTimeDialog(int aListID, int aRow) {
        TidalFirstTimeDialog dialog = TidalFirstTimeDialog.newInstance(aListID, aRow);
        dialog.show(getSupportFragmentManager(), DIALOG_TIDAL_FIRST_TIME);
    }

    /**
     * The short handle selects the source overload of TidalFirstTimeDialog.newInstance.
     */
    private void showTidalFirstTimeDialog(int aCapID, short aHandle) {
        TidalFirstTimeDialog dialog = TidalFirstTimeDialog.newInstance(aCapID, aHandle);
        dialog.show(getSupportFragmentManager(), DIALOG_TIDAL_FIRST_TIME);
    }

    public void cancelTidalFirstTimeDialog() {
        // Closes the dialog shown under DIALOG_TIDAL_FIRST_TIME; nothing happens when none is
        // open.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TIDAL_FIRST_TIME);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The int row selects the browse overload of QobuzFirstTimeDialog.newInstance.
     */
    private void showQobuzFirstTimeDialog(int aListID, int aRow) {
        QobuzFirstTimeDialog dialog = QobuzFirstTimeDialog.newInstance(aListID, aRow);
        dialog.show(getSupportFragmentManager(), DIALOG_QOBUZ_FIRST_TIME);
    }

    /**
     * The short handle selects the source overload of QobuzFirstTimeDialog.newInstance.
     */
    private void showQobuzFirstTimeDialog(int aCapID, short aHandle) {
        QobuzFirstTimeDialog dialog = QobuzFirstTimeDialog.newInstance(aCapID, aHandle);
        dialog.show(getSupportFragmentManager(), DIALOG_QOBUZ_FIRST_TIME);
    }
}
