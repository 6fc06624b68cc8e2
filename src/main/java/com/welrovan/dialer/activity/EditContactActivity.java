/*
 * Lets the user create a contact or edit an existing one (a structured name, a list of phone
 * numbers and a photo) and writes the result to the Android contacts provider. onResume checks
 * contact write permission and, once access is granted, starts loading at most once per instance.
 * With no intent data it binds an empty form; otherwise a ContactLoader fetches the contact and
 * onContactLoaded binds it. A photo change is a chain of activity results (camera or gallery, then
 * crop) that ends with photoUri set. Saving runs on a background thread and then returns to the
 * main thread to toast and finish; the fields changed, hasPhoto, photoUri and saving are shared
 * between the dialogs, the back handling and the save code.
 */
package com.welrovan.dialer.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.PermissionGuide;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.RomDetector;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.constants.BuildConfig;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.list.EditPhoneAdapter;
import com.welrovan.dialer.list.item.PhoneItem;
import com.welrovan.dialer.loader.entry.ContactStub;
import com.welrovan.dialer.loader.entry.ContactUriHolder;
import com.welrovan.dialer.tips.PermissionTipsPop;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.theme2.drawable.ThemedDrawable;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.ContactLoader;
import com.welrovan.dialer.model.dataitem.ContactPhone;
import com.welrovan.dialer.util.ContactPhotoUtils;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.DisplayUtils;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.view.DialerContactNameEditorView;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the callback for the single loader with id 0, as the click listener for its own views
 * and for both dialogs' buttons, and as the handler for the empty view's action button.
 */
public class EditContactActivity extends DialerThemeBaseActivity implements LoaderManager.LoaderCallbacks<Contact>,
        View.OnClickListener, EmptyContentView.ActionClickedListener {

    public static final String TAG = "EditContactActivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the camera and album
     * results both lead on to the crop request.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Created in bindContact, so it is null until a contact or an empty form has been bound;
     * hasUnsavedChanges and onDestroy check for that.
     */
    private EditPhoneAdapter adapter;
    private DialerContactNameEditorView nameEditor;
    private RecyclerView recyclerView;
    /**
     * Handed to the LoaderManager by onCreateLoader; after a save its uri is reused for the posted
     * event and for opening the detail screen.
     */
    private ContactLoader contactLoader;

    /**
     * Set only in onContactLoaded; the edit save path and the delete path read its raw contact id
     * and uri, so they need a loaded contact.
     */
    private Contact contact;
    /**
     * Optional number from the launching intent; bindContact appends it to the phone list as an
     * extra mobile entry.
     */
    private String phoneNumber;
    private View okButton;
    private TextView titleView;
    private ImageView contactIconView;
    private ImageView takePhotoView;
    private EmptyContentView emptyView;
    private View rootLayout;
    private View editContainer;
    private View titleContainer;

    /**
     * Rebuilt each time showPhotoDialog runs; the permission callbacks and the remove option
     * dismiss whichever instance is current.
     */
    private SmartDialog photoDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Last result from refreshPermission; read by updateViewsForPermission, onBackPressed and
     * onActionClicked.
     */
    private PermissionState permissionState;

    /**
     * When true, a successful edit of an existing contact also opens its detail screen.
     */
    private boolean openDetail;
    /**
     * True when the intent carries no data uri; it is assigned in loadContact, so it stays false
     * until loading starts.
     */
    private boolean isNewContact;

    /**
     * Current photo, from the loaded contact or from cropping; null means no photo, and
     * getPhotoBytes decodes it at save time.
     */
    private Uri photoUri;
    /**
     * Output target for the camera; built on the first capture and reused for later ones.
     */
    private Uri cameraUri;
    /**
     * Written on the save thread and read on the main thread, so further taps on OK are ignored
     * while a save is running.
     */
    private volatile boolean saving = false;
    /**
     * Set by name and number edits and by a new cropped photo; onBackPressed uses it to decide
     * whether to offer saving.
     */
    private boolean changed;
    /**
     * Set when the permission guide is shown; onStop consumes it to show the tips popup.
     */
    private boolean permissionRequested;
    /**
     * Keeps onResume from starting the load more than once per activity instance.
     */
    private boolean loadStarted = false;

    /**
     * Whether a photo is shown; it controls the remove option in the photo dialog and counts
     * toward canSave.
     */
    private boolean hasPhoto;
    /**
     * Held so that the save and no buttons, handled in onClick, can dismiss the dialog before
     * acting.
     */
    private SmartDialog exitDialog;

    private String writePermission = "android.permission.WRITE_CONTACTS";

    /**
     * Returns the same ContactLoader for any id, so its uri must already be set when initLoader is
     * called, as loadContact does.
     */
    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        return contactLoader;
    }

    /**
     * Forwards to onContactLoaded, which binds the result and then destroys the loader.
     */
    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        onContactLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Contact> loader) {

    }

    /**
     * A null uri opens the editor for a new contact. The new-task flag is added for a non-activity
     * context, because starting an activity from such a context requires it.
     */
    public static void start(Context context, @Nullable Uri uri) {
        Intent intent = new Intent(context, EditContactActivity.class);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only builds the views and applies the theme; loading waits for onResume, where permission is
     * checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_edit_contacts_activity);
        initViews();
        initNameListener();
        initTheme();
        if (RomDetector.isSamsung()) {
            writePermission = "android.permission.READ_CONTACTS";
        }
    }

    /**
     * Finds the views and wires clicks for the photo views, the OK and cancel buttons and the
     * empty view action. The confirm dialog built here finishes the activity on confirm and only
     * dismisses itself on cancel.
     */
    private void initViews() {
        nameEditor = (DialerContactNameEditorView) findViewById(R.id.dialer_name_editor);
        titleContainer = findViewById(R.id.title_container);
        rootLayout = findViewById(R.id.root_layout);
        editContainer = findViewById(R.id.edit_view_container);

        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setActionClickedListener(this);
        takePhotoView = (ImageView) findViewById(R.id.take_photo);
        takePhotoView.setOnClickListener(this);
        contactIconView = (ImageView) findViewById(R.id.contact_ic);
        contactIconView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        okButton = findViewById(R.id.edit_ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        contactLoader = new ContactLoader(this);
        confirmDialog = ConfirmDialog.create(this,
                getResources().getString(R.string.dialer_no_input_quit_msg),
                getResources().getString(R.string.dialer_cancel),
                getResources().getString(R.string.dialer_confirm), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });

    }

    /**
     * Any change in the name editor marks the form as changed.
     */
    private void initNameListener() {
        nameEditor.setOnChangedListener(new DialerContactNameEditorView.OnChangedListener() {
            @Override
            public void onChanged() {
                changed = true;
            }
        });
    }

    /**
     * When the themed background supports it, its top offset is set to title bar height plus
     * status bar height, so it is drawn relative to those bars.
     */
    private void initTheme() {
        Drawable background = ThemeManager.getInstance().getDialerBackground();
        if (background instanceof ThemedDrawable) {
            int titleBarHeight = DisplayUtils.getTitleBarHeight() + DisplayUtils.getStatusBarHeight();
            ((ThemedDrawable) background).setTopOffset(titleBarHeight);
        }
        getWindow().setBackgroundDrawable(background);
        titleContainer.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());
    }

    /**
     * Runs on every resume, so returning from the system settings re-evaluates access and starts
     * the load if it has just been granted. The name editor is told on each resume whether this is
     * a new contact; on the resume that starts the load, isNewContact has already been set by
     * loadContact.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPermission();

        final boolean granted = PermissionChecker.isGranted(permissionState);
        updateViewsForPermission(granted);
        if (granted && !loadStarted) {
            loadStarted = true;
            loadContact();
        }
        nameEditor.setIsNewContact(isNewContact);
    }

    /**
     * Builds a fresh state for WRITE_CONTACTS on each call and stores it in permissionState for
     * later checks.
     */
    private void refreshPermission() {
        PermissionChecker checker = PermissionChecker.create();
        checker.addPermission("android.permission.WRITE_CONTACTS");
        permissionState = checker.getState();
    }

    /**
     * With access, this clears and hides the empty view and shows the editor and the OK button.
     * Without access it does the reverse. SPECIAL_DENIED and SPECIAL_UNKNOWN get a message with
     * the permission-setting button label; any other denied state gets a plain message with a
     * confirm label.
     */
    private void updateViewsForPermission(boolean granted) {
        if (isFinishing()) {
            return;
        }

        if (granted) {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
            emptyView.setVisibility(View.GONE);

            rootLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);

            return;
        }

        final int denyTitle;
        if (permissionState == PermissionState.SPECIAL_DENIED || permissionState == PermissionState.SPECIAL_UNKNOWN) {
            denyTitle = R.string.dialer_adapt_maybe_no_write_contact_permission;
            emptyView.setDescription(denyTitle);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
        } else {
            denyTitle = R.string.dialer_permission_no_contacts_with_add;
            emptyView.setDescription(denyTitle);
            emptyView.setActionLabel(R.string.dialer_confirm);
        }

        emptyView.setImage(0);
        // The button selector is applied only under the default theme; a custom theme keeps its
        // own button look.
        if (!ThemeManager.getInstance().isCustomTheme()) {
            emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsSelector(this));
        }
        emptyView.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
    }

    /**
     * Reads every intent input first. A new contact is bound at once on the main thread. For an
     * existing one the uri is set on the loader before initLoader, because onCreateLoader hands
     * back this already configured loader.
     */
    private void loadContact() {
        Intent intent = getIntent();
        isNewContact = intent.getData() == null;
        phoneNumber = intent.getStringExtra("DIALER_EXTRA_CONTACT_NUMBER");
        openDetail = intent.getBooleanExtra("DIALER_EXTRA_OPEN_DETAIL", false);
        if (isNewContact) {
            bindContact(null);
        } else {
            titleView.setText(getResources().getString(R.string.dialer_edit_contact_title));
            contactLoader.setUri(intent.getData());
            editContainer.setFocusableInTouchMode(true);
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Accepts null for a new form. It builds the phone list, shows the camera hint only when there
     * is no photo, fills the name editor from the contact's name parts, appends the intent number
     * if there is one, and installs a fresh adapter. Edits reported by the adapter set changed.
     */
    private void bindContact(Contact contact) {
        List<ContactPhone> phoneList;
        if (contact != null) {
            phoneList = contact.getPhones();
            hasPhoto = contact.getPhotoUri() != null;
            if (hasPhoto) {
                ContactPhotoManager.getInstance(getBaseContext()).loadPhoto(contactIconView,
                        Uri.parse(contact.getPhotoUri()), -1, false, true, null);
                // Keeping photoUri means that saving an existing contact writes this same photo
                // back unless the user removes or replaces it.
                photoUri = Uri.parse(contact.getPhotoUri());
                takePhotoView.setVisibility(View.GONE);
            } else {
                takePhotoView.setVisibility(View.VISIBLE);
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMiddleName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.getPrefix());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.getSuffix());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticGivenName());
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, contact.getPhoneticMiddleName());
            nameEditor.setData(contentValues);
        } else {
            phoneList = new ArrayList<>();
            takePhotoView.setVisibility(View.VISIBLE);
        }

        // Type 2 is Phone.TYPE_MOBILE in the contacts contract, which matches the mobile label
        // stored next to it; the entry is marked with setAdded(true) before it is added.
        if (!TextUtils.isEmpty(phoneNumber)) {
            ContentValues values = new ContentValues();
            values.put(Phone.NUMBER, phoneNumber);
            String label = getResources().getString(R.string.dialer_mobile);
            values.put(Phone.LABEL, label);
            values.put(Phone.TYPE, 2);

            ContactPhone newNumber = new ContactPhone(values);
            newNumber.setAdded(true);
            phoneList.add(newNumber);
        }

        adapter = new EditPhoneAdapter(this, phoneList, new EditPhoneAdapter.EditPhoneListener() {
            @Override
            public void onEditChanged() {
                changed = true;
            }

            // Treats the given id as a layout position, finds that row's view and moves focus to
            // its number field.
            @Override
            public void onLabelChanged(int id) {
                View view = recyclerView.getLayoutManager().findViewByPosition(id);
                EditText editText = (EditText) view.findViewById(R.id.dialer_edit_number);
                editText.requestFocus();
            }

        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches on view id for the activity's views and for both dialogs, whose buttons register
     * this listener too. In the exit dialog, no finishes without saving and save runs save. The
     * photo dialog's choose and take options first request the permissions they need and dismiss
     * the dialog only when access is granted.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.dialer_no) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            finish();
        } else if (viewID == R.id.dialer_save) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            save();
        } else if (viewID == R.id.cancel) {
            onBackPressed();
        } else if (viewID == R.id.edit_ok) {
            // With nothing entered there is nothing to write, so OK simply closes. For example, an
            // empty new form with no photo finishes without saving.
            if (!canSave()) {
                finish();
                return;
            }

            // A save thread is already running, so this tap is ignored.
            if (saving) {
                return;
            }

            save();
        } else if (viewID == R.id.contact_ic) {
            showPhotoDialog();
        } else if (viewID == R.id.take_photo) {
            showPhotoDialog();
        } else if (viewID == R.id.choose_photo) {
            requestPermissions(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean allowed, PermissionUtils.PermissionResult result) {
                    if (allowed) {
                        pickPhoto();
                        if (photoDialog != null) {
                            photoDialog.dismiss();
                        }
                    }
                }
            }, true, 0x80, PermissionUtils.GALLERY_PERMISSIONS);
        } else if (viewID == R.id.take_a_photo) {
            // showRationale is true if any of the three checkPermission calls returns true; it is
            // passed as the flag argument of the request.
            boolean cameraRationale = PermissionUtils.checkPermission(this, "android.permission.CAMERA");
            boolean readRationale = PermissionUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            boolean writeRationale = PermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            boolean showRationale = cameraRationale || readRationale || writeRationale;
            requestPermissions(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean allowed, PermissionUtils.PermissionResult result) {
                    if (allowed) {
                        startCamera();
                        if (photoDialog != null) {
                            photoDialog.dismiss();
                        }
                    }
                }
            }, showRationale, 0xA0, "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (viewID == R.id.remove_photo) {
            removePhoto();
            if (photoDialog != null) {
                photoDialog.dismiss();
            }
        }
    }

    /**
     * Returns true if there is anything to save.
     */
    private boolean canSave() {
        // True if any of these holds: the name editor has content, the adapter has a pending
        // change, or a photo is present. For example, a new form holding only a photo gives true,
        // and saving then inserts a contact with an empty name and that photo.
        return !nameEditor.isEmpty() || adapter.hasPendingChange() || hasPhoto;
    }

    /**
     * Returns true if neither a name, a number nor a photo has been entered.
     */
    private boolean hasUnsavedChanges() {
        // Also false while nameEditor or adapter is null, that is before bindContact has run, so
        // onBackPressed then skips the confirm dialog.
        return nameEditor != null && adapter != null
                && nameEditor.isEmpty() && adapter.hasNoNumbers() && photoUri == null;
    }

    /**
     * Applies only when contacts permission is granted: an empty form asks the user to confirm
     * leaving, and a changed form offers save or discard. In every other case, including a form
     * that has content but no recorded change, back proceeds normally.
     */
    @Override
    public void onBackPressed() {
        if (PermissionChecker.isGranted(permissionState)) {
            if (hasUnsavedChanges()) {
                confirmDialog.show();
                return;
            } else if (isChanged()) {
                showExitDialog();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Clears the photo only on screen; the provider is written when the contact is saved. The
     * changed flag is left as it was.
     */
    private void removePhoto() {
        photoUri = null;
        contactIconView.setImageResource(R.drawable.dialer_ic_default_contact);
        hasPhoto = false;
        takePhotoView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new dialog on each call; the remove option is visible only when a photo is present.
     */
    private void showPhotoDialog() {
        photoDialog = new SmartDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialer_edit_contact_ic_dialog, null);
        contentView.findViewById(R.id.choose_photo).setOnClickListener(this);
        contentView.findViewById(R.id.take_a_photo).setOnClickListener(this);
        contentView.findViewById(R.id.remove_photo).setOnClickListener(this);
        if (hasPhoto) {
            contentView.findViewById(R.id.remove_photo).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.remove_photo).setVisibility(View.GONE);
        }
        photoDialog.setContentView(contentView);
        photoDialog.show();
    }

    /**
     * The dialog's save and no buttons are routed back through onClick by their ids.
     */
    private void showExitDialog() {
        exitDialog = new SmartDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialer_exit_edit_dialog, null);
        View yes = contentView.findViewById(R.id.dialer_save);
        View no = contentView.findViewById(R.id.dialer_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        exitDialog.setContentView(contentView);
        exitDialog.show();
    }

    /**
     * An empty form shows the confirm dialog instead of saving. Otherwise the provider work runs
     * on a new thread; saving is cleared when that work ends or throws, and an exception finishes
     * the activity.
     */
    private void save() {
        if (hasUnsavedChanges()) {
            confirmDialog.show();
        } else {
            saving = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isNewContact) {
                            final Uri contactUri = insertNewContact();
                            onNewContactSaved(contactUri);
                        } else {
                            // When editing, clearing every field deletes the contact from the
                            // provider instead of saving an empty record; the delete result is
                            // logged and the activity finishes.
                            if (!canSave()) {
                                Logger2.logFile(TAG, "canSaveContact() false, delete contact!!! result = "
                                        + ContactsUtils.deleteContact(getBaseContext(), contact.getUri()));
                                finish();
                                return;
                            }
                            // The toast and finish happen in onExistingContactSaved on the main
                            // thread.
                            final boolean result = saveContact();
                            onExistingContactSaved(result);
                        }
                        saving = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        saving = false;
                        finish();
                    }
                }
            }).start();
        }
    }

    /**
     * Posted to the main thread because it shows toasts and starts an activity. A non-null uri,
     * the raw contact uri from the insert, opens the detail screen; in both cases the editor
     * closes.
     */
    private void onNewContactSaved(final Uri uri) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (uri != null) {
                    ContactsDetailActivity.startWithUri(EditContactActivity.this, uri);
                    Toast.makeText(EditContactActivity.this, R.string.dialer_add_contact_tip_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_add_contact_tip_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * On success this posts the save events and finishes. On failure it only shows a toast and
     * keeps the editor open, so the user can try again.
     */
    private void onExistingContactSaved(final boolean result) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_edit_contact_tip_success, Toast.LENGTH_SHORT).show();
                    postSaveEvents();
                    finish();
                } else {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_edit_contact_tip_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Always posts a ContactStub on the default EventBus. When an existing contact was opened with
     * a number, it also posts the loader's uri, and it opens the detail screen when openDetail was
     * requested.
     */
    private void postSaveEvents() {
        EventBus.getDefault().post(new ContactStub());
        if (!isNewContact && !TextUtils.isEmpty(phoneNumber)) {
            EventBus.getDefault().post(new ContactUriHolder(contactLoader.getUri()));
        }
        if (openDetail) {
            ContactsDetailActivity.startWithUri(this, contactLoader.getUri());
        }
    }


    private boolean isChanged() {
        return changed;
    }

    /**
     * Builds one batch whose first operation inserts a raw contact with a null account type and
     * name. Every later operation takes its raw contact id by back reference to index 0, so that
     * insert must stay first. Then come the structured name, an optional nickname, an optional
     * super-primary photo and one row for each non-empty number. Returns the raw contact uri from
     * the first result, or null on failure.
     */
    private Uri insertNewContact() {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null);
        operationList.add(op.build());

        // Create structure name and nickname sub-operation
        op = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameEditor.addNameOperations(op);
        operationList.add(op.build());

        if (nameEditor.hasNickname()) {
            op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            nameEditor.addNicknameOperation(op);
            operationList.add(op.build());
        }

        // photo, if one was added
        if (photoUri != null) {
            op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Photo.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, getPhotoBytes())
                    .withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            operationList.add(op.build());
        }


        // Numbers with empty text are skipped and not counted. For example, rows "12345" and ""
        // give count 1 and a single phone insert.
        ArrayList<PhoneItem> pListDate = adapter.takeChanges();
        int count = 0;
        for (int i = 0; i < pListDate.size(); i++) {
            final PhoneItem item = pListDate.get(i);
            if (!TextUtils.isEmpty(item.number)) {
                count++;
                op = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, item.number)
                        .withValue(Phone.TYPE, item.type);
                // Only the custom type carries a label; a standard type is described by its type
                // value alone.
                if (item.type == Phone.TYPE_CUSTOM) {
                    op.withValue(Phone.LABEL, item.label);
                }
                operationList.add(op.build());

            }
        }

        try {
            // Any exception from applyBatch is logged and leads to a null return.
            ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            if (results.length > 0 && results[0].uri != null) {
                // Usage is reported only after a successful insert, with the custom label flag,
                // photo presence and the number of phone rows.
                trackContactCreate(adapter.hasCustomLabel(), photoUri != null, count);
                return results[0].uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logFile(TAG, "saveNewContact exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Booleans are sent as "1" or "0", and the count as its decimal string.
     */
    private void trackContactCreate(boolean customLabel, boolean photoChange, int count) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_create",
                "custlable", String.valueOf(customLabel ? 1 : 0),
                "photo", String.valueOf(photoChange ? 1 : 0),
                "phonenum", String.valueOf(count));
    }


    /**
     * Writes the name, the nickname, the photo and then the numbers for the loaded raw contact,
     * each through its own provider calls, so an exception partway through leaves the earlier
     * steps applied. When the photo was removed, photoUri is null and null bytes are written into
     * the photo row. Returns true once every step has run without throwing.
     */
    public boolean saveContact() {
        try {
            nameEditor.updateName(contact.getRawContactId());
            nameEditor.updateNickname(contact.getRawContactId());

            updateContactPhoto(getContentResolver(), getPhotoBytes(), contact.getRawContactId());

            updatePhoneNumbers();
            return true;
        } catch (Exception e) {
            Logger2.logFile(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 更新号码， 不会进行全删的更新。
     *
     * @throws OperationApplicationException
     * @throws RemoteException
     */

    private boolean updatePhoneNumbers() throws OperationApplicationException, RemoteException {
        // Turns each pending item from the adapter into one operation according to its state.
        // Updates and deletes target a data row by id, mime type and raw contact id; inserts add a
        // row to the loaded raw contact. Items with any other state are ignored.
        ArrayList<PhoneItem> pListDate = this.adapter.takeChanges();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        boolean result = false;

        for (int i = 0; i < pListDate.size(); i++) {
            final PhoneItem item = pListDate.get(i);
            // mode: 1 = update, 2 = insert, 3 = delete
            if (item.state == 1) {

                // Matching on mime type and raw contact id as well as the row id keeps the
                // operation from touching a row of another kind or another contact.
                String[] para = new String[]{String.valueOf(item.dataId),
                        Phone.CONTENT_ITEM_TYPE,
                        String.valueOf(contact.getRawContactId())};
                ContentProviderOperation.Builder op =
                        ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                                .withSelection(Data._ID + " = ? AND " + Data.MIMETYPE + " = ? AND " +
                                        Data.RAW_CONTACT_ID + " = ? ", para)
                                .withValue(Phone.NUMBER, item.number)
                                .withValue(Phone.TYPE, item.type);
                if (item.type == Phone.TYPE_CUSTOM) {
                    op.withValue(Phone.LABEL, item.label);
                }
                operationList.add(op.build());
            } else if (item.state == 2) {
                ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Phone.RAW_CONTACT_ID, contact.getRawContactId())
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, item.number)
                        .withValue(Phone.TYPE, item.type);
                if (item.type == Phone.TYPE_CUSTOM) {
                    op.withValue(Phone.LABEL, item.label);
                }
                operationList.add(op.build());
            } else if (item.state == 3) {
                String[] para = new String[]{String.valueOf(item.dataId),
                        Phone.CONTENT_ITEM_TYPE,
                        String.valueOf(contact.getRawContactId())};
                operationList.add(ContentProviderOperation
                        .newDelete(Data.CONTENT_URI)
                        .withSelection(Data._ID + " = ? AND " + Data.MIMETYPE + " = ? AND " +
                                Data.RAW_CONTACT_ID + " = ? ", para)
                        .build());

            }
        }

        // Success is judged only by whether the first result carries a uri, as an insert result
        // does. An empty change list gives an empty result array and false, and a false result is
        // logged with all results.
        ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        if (results.length > 0 && results[0] != null && results[0].uri != null) {
            result = true;
        }

        if (!result) {
            Logger2.logFile(TAG, "updatePhoneList failed: " + "results = " + Arrays.toString(results));
        }
        return result;
    }

    /**
     * Looks up the raw contact's existing photo row. If one is found it is updated by its id;
     * otherwise a new row is inserted. A null cursor skips the write entirely, and failures are
     * logged rather than thrown.
     */
    private void updateContactPhoto(ContentResolver resolver, byte[] bytes, long rawContactId) {
        ContentValues values = new ContentValues();

        String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND "
                + Data.MIMETYPE + "=='" + Photo.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        if (cursor == null) {
            return;
        }

        int dataId;
        int dataIdIndex = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
        // Only the first matching row is used; when there is none, -1 selects the insert path.
        if (cursor.moveToFirst()) {
            dataId = cursor.getInt(dataIdIndex);
        } else {
            dataId = -1;
        }
        cursor.close();

        values.put(Photo.RAW_CONTACT_ID, rawContactId);
        // IS_SUPER_PRIMARY set to 1 makes this photo the default one for the aggregated contact.
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
        values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        if (dataId >= 0) {
            int result = resolver.update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data._ID + " = " + dataId, null);
            if (result <= 0) {
                Logger2.logFile(TAG, "updateContactPhoto failed: " + "result = " + result + ", personId = " + rawContactId);
            }
        } else {
            Uri insert = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            if (insert == null) {
                Logger2.logFile(TAG, "updateContactPhoto failed: " + "insert uri is null" + ", personId = " + rawContactId);
            }
        }
    }

    /**
     * Asks a camera app to write the capture to cameraUri instead of returning the image in the
     * result. That uri is built only once, for temp.jpg on external storage. Write access to it is
     * granted to the launcher package and through the intent flags.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if (cameraUri == null) {
            File out = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg");
            // Up to API 23 a plain file uri is used. Newer platforms reject file uris passed to
            // other apps, so a media store entry for the same path is used there instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cameraUri = Uri.fromFile(out);
            } else {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
                // drop a stale media entry for the temp file only
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{out.getAbsolutePath()});
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Logger2.logRemote("EditContactActivity", "----resultCode = " + (cameraUri == null));
                if (cameraUri != null) {
                    grantUriPermission(BuildConfig.LAUNCHER_PACKAGE_NAME, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        }

        // If cameraUri is still null the extra is null, and onActivityResult then logs a warning
        // and skips cropping.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The picked image uri comes back under REQUEST_ALBUM and is passed on to cropPhoto.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        IntentUtils.resolveAndSetComponent(this, intent);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Starts a square crop of the given image: 360 by 360 on legacy devices, otherwise the maximum
     * size from ContactsUtils. When shouldReturnCropData is true the cropped bitmap comes back in
     * the result extras; otherwise the crop app writes temp_crop.jpg on external storage, which is
     * read back by uri.
     */
    private void cropPhoto(final Uri uri) {
        final int photoDim;
        if (isLegacyDevice()) {
            photoDim = 360;
        } else {
            photoDim = ContactsUtils.getMaxPhotoDimension(this);
        }
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", photoDim);
        intent.putExtra("outputY", photoDim);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");

        // From API 24 the crop intent also carries the write uri permission flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (shouldReturnCropData()) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                    new File(Environment.getExternalStorageDirectory() + "/temp_crop.jpg")));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
        }

        intent.putExtra("noFaceDetection", true);
        IntentUtils.resolveAndSetComponent(this, intent);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Drives the photo chain: the camera and album results each lead into cropPhoto, and only the
     * crop result sets photoUri, the icon, changed and hasPhoto. Any result other than RESULT_OK,
     * cancel included, stops the chain without changing state.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        Logger2.logRemote("EditContactActivity", "----resultCode = " + resultCode + ", requestCode = " + requestCode);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        Logger2.logRemote("EditContactActivity", "requestCode = " + requestCode + ", resultCode = " + resultCode
                + ", data = " + resultIntent);

        switch (requestCode) {
            case REQUEST_CAMERA:
                if (cameraUri == null) {
                    Logger2.warn(TAG, "REQUEST_CAMERA : cameraUri is null !");
                    break;
                }
                Logger2.logRemote("EditContactActivity", "come from camera--" + cameraUri.toString());
                cropPhoto(cameraUri);
                break;
            case REQUEST_ALBUM:
                if (resultIntent != null && resultIntent.getData() != null) {
                    cropPhoto(resultIntent.getData());
                } else {
                    Logger2.warn(TAG, "REQUEST_ALBUM : data is null !");
                }
                break;
            case REQUEST_CROP:
                Logger2.logRemote("EditContactActivity", "camera-crop-finish");
                if (resultIntent != null) {
                    // In this mode the bitmap is also stored in the media store, so getPhotoBytes
                    // can later decode it through photoUri.
                    if (shouldReturnCropData()) {
                        if (resultIntent.hasExtra("data")) {
                            Bitmap photo = resultIntent.getParcelableExtra("data");
                            photoUri = saveBitmap(EditContactActivity.this, photo);

                            contactIconView.setImageBitmap(photo);
                            changed = true;
                            hasPhoto = true;
                        } else {
                            Logger2.warn(TAG, "REQUEST_CROP : isBelowKiKat data not contains 'data' !!");
                        }
                    } else {
                        Logger2.logRemote(TAG, "camera-crop-finish" + resultIntent.getData());
                        // If the crop app returns no uri, the temp_crop.jpg file that was passed
                        // to it as output is used instead.
                        photoUri = resultIntent.getData() != null ? resultIntent.getData() : Uri.fromFile(
                                new File(Environment.getExternalStorageDirectory() + "/temp_crop.jpg"));
                        contactIconView.setImageURI(photoUri);
                        changed = true;
                        hasPhoto = true;
                        takePhotoView.setVisibility(View.GONE);
                    }
                } else {
                    Logger2.logRemote(TAG, "REQUEST_CROP : data is null !");
                }
                break;
        }

    }

    /**
     * 裁剪图片时是否通过 data 返回结果
     */
    private boolean shouldReturnCropData() {
        // Since isLegacyDevice already requires API 19 or lower, this is true only on API 19 and
        // below. For example, API 18 on any device gives true, API 19 gives true only when the ROM
        // check passes, and API 21 gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || isLegacyDevice();
    }

    /**
     * 是否需要使用兼容模式(华为机型, 4.4 及以下, 360 分辨率)
     */
    private boolean isLegacyDevice() {
        // Both conditions must hold: the ROM check must pass and the API level must be 19 or
        // lower.
        return RomDetector.isHuaweiEmui() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Inserts the bitmap into the media store with the title temp_crop and returns the uri string
     * it reports, or null when insertImage returns null.
     */
    public Uri saveBitmap(Context context, Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String fileFav = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "temp_crop", null);
        return fileFav == null ? null : Uri.parse(fileFav);
    }

    /**
     * Decodes photoUri and re-encodes it as JPEG through ContactPhotoUtils. It returns null when
     * there is no photo or when either step fails, and callers pass that null on as the photo
     * value.
     */
    @Nullable
    private byte[] getPhotoBytes() {
        if (photoUri == null) {
            return null;
        }
        Bitmap bitmap = ContactPhotoUtils.decodeContactPhoto(this, photoUri);

        if (bitmap == null) {
            Logger2.warn(TAG, "Could not decode bitmap");
            return null;
        }

        final byte[] result = ContactPhotoUtils.bitmapToJpegBytes(bitmap);

        if (result == null) {
            //there was an error with the bitmap
            Logger2.warn(TAG, "could not create scaled and compressed Bitmap");
            return null;
        }

        return result;
    }

    /**
     * Binds the loaded contact, finishing on error, and destroys the loader.
     */
    public void onContactLoaded(Loader<Contact> loader, Contact data) {
        Logger2.logRemote("EditContactActivity", "----onLoadFinished--");
        // An exception while binding shows a toast and closes the editor.
        try {
            this.contact = data;
            bindContact(data);
        } catch (Exception e) {
            Logger2.logRemote("EditContactActivity", "----onLoadFinished-finish？-");
            Toast.makeText(this, "load error ", Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
        // Destroying the loader stops further deliveries, so later content changes are not bound
        // again over the user's edits.
        getLoaderManager().destroyLoader(0);
    }

    /**
     * From API 23 this requests the default permission set through the base activity. Below that
     * there are no runtime requests, so the permission guide is shown when access is missing, and
     * permissionRequested is set for onStop.
     */
    @Override
    public void onActionClicked() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean allowed, PermissionUtils.PermissionResult result) {
                    Logger2.logRemote("Tag", "---回调显示成功吗---" + allowed);
                }
            }, 0x40, PermissionUtils.DEFAULT_PERMISSIONS);
        } else if (!PermissionChecker.isGranted(permissionState)) {
            permissionRequested = true;
            PermissionGuide.show(this);
        }
    }

    /**
     * Shows the tips popup once the user leaves after the permission guide was opened.
     */
    @Override
    public void onStop() {
        super.onStop();
        reportPendingPermission();
    }

    /**
     * Cancels pending work in the adapter when one was created, and drops the confirm dialog
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelPending();
        }
        if (confirmDialog != null) {
            confirmDialog = null;
        }
    }

    /**
     * The flag is cleared before the popup is shown, so each guide request produces at most one
     * popup.
     */
    private void reportPendingPermission() {
        if (!permissionRequested) {
            return;
        }
        permissionRequested = false;
        PermissionTipsPop.show(this, (byte) 5);
    }

}
