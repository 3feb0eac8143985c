/*
 * Shows the reader-series picker: four series tiles each open a reader-line list for their
 * registry definition, and an access section shown only to a logged-in admin opens the notificator
 * tabs. On each resume it binds the shared progress-dialog operations keyed op1, op2 and op3 to
 * this fragment, then starts an import of any pending file through op2. A successful load or save
 * on op2 or op3 navigates to the settings tabs. A failed load may offer to save a renamed
 * duplicate through op3, or may ask for storage permission by local broadcast; the reply reaches
 * permissionsGrantReceiver, which retries the load with the remembered path. Changes to the
 * activity-scoped authorization flag refresh user info, the avatar, the access section and
 * deep-link handling.
 */
package com.zenravel.esmartconfigurator.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.ConfiguratorDirections;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.operations.LoadERCDOperation;
import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation;
import com.zenravel.esmartconfigurator.controller.operations.SaveConfigurationOperation;
import com.zenravel.esmartconfigurator.model.dataStates.AuthorizationChangedViewModel;
import com.zenravel.esmartconfigurator.model.readerdefinitions.NEOReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.OEMReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.readerdefinitions.STONEReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.USBReaderDefinition;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.restapi.operations.UserInfoOperation;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class DeviceSelectorFragment extends Fragment {
	
	/**
	 * Visible only while the logged-in admin has a non-empty token, and hidden again when a save
	 * or user-info update fails; package-visible so UserInfoObserver can hide it.
	 */
	ConstraintLayout esmartAccessSection;
	
	/**
	 * Assigned in onResume, so it is null until the first resume; the click handlers and operation
	 * consumers rely on it after that.
	 */
	NavController navController;
	
	/**
	 * Set in onAttach and cleared in onDetach; UserInfoObserver reads it directly.
	 */
	AppCompatActivity activityHandle;
	
	/**
	 * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
	 * share it.
	 */
	private AuthorizationChangedViewModel dataChanged;
	
	private ScrollView deviceScroll;
	
	/**
	 * File path taken from the last PermissionRequiredException, kept so the load can be retried
	 * when the permission reply arrives.
	 */
	private String permissionPath;
	
	private final Observer<Boolean> dataChangedObserver = new Observer<Boolean>(){
		
		@Override public void onChanged (Boolean aBoolean){
			// Null and false are ignored; only true starts the admin-info check.
			if (aBoolean != null){
				if (aBoolean){
					runUpdateAdminInfoIfRequired();
				}
			}
		}
	};
	
	private final BroadcastReceiver permissionsGrantReceiver = new BroadcastReceiver() {
		
		@Override public void onReceive(Context context, Intent intent) {
			
			// A result of 0 counts as granted; a missing extra defaults to -1 and is handled as a
			// refusal.
			if (intent.getIntExtra(Intent.EXTRA_RETURN_RESULT, -1) == 0){
				// Rebuilds a file-scheme Uri from the remembered path and passes it through the
				// same op2 guard, so no second load starts while one is running.
				launchLoadERCDOperation((new Uri.Builder()).path(permissionPath).scheme(("file")).build());
			} else {
				ErrorDialog.newInstance().setError(new RuntimeException(getString(R.string.permissionRequired)))
				           .show(activityHandle.getSupportFragmentManager(), ErrorDialog.DIALOG_TAG);
			}
			
		}
	};
	
	/**
	 * Attaches this fragment and a new result consumer to the shared op2 operation on every
	 * resume, since the consumer captures the current lifecycle and navController.
	 */
	private void bindLoadERCDOperation(){
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op2 = ProgressDialogOnShowOperationHost.Companion.getInstance()
		                                                                                                                 .getOperation("DeviceSelectorFragment.op2");
		op2.bindToViewContext(this);
		op2.attachResultConsumer(new ProgressDialogOnShowOperationObserver<LoadERCDOperation.LoadERCDOperationResult>(getLifecycle(), navController) {
			@Override public void onOperationEnd (LoadERCDOperation.LoadERCDOperationResult result){
				Configuration configuration = result.getConfiguration();
				// Opens the settings tabs for the reader definition derived from the loaded
				// configuration's article, with both integer arguments set to 0.
				navController.navigate(R.id.action_deviceSelectorFragment_to_settingsTabNavigator,
						DeviceSelectorFragmentDirections.actionDeviceSelectorFragmentToSettingsTabNavigator(
								ReaderDefinitionUtils.readerDefinitionFromArticle(configuration.getArticle()),
								0, 0).getArguments());
			}
			
			@Override public void onOperationError (Throwable t){
				// Errors from this operation are handled as LoadErcdException.
				LoadERCDOperation.LoadErcdException loadErcdException = (LoadERCDOperation.LoadErcdException) t;
				if (loadErcdException.getCanForce()) {
					final Configuration causedConfiguration = loadErcdException.getConfiguration();
					String rawMessage = loadErcdException.getMessage() != null ? loadErcdException.getMessage() : "";
					// The message is used as a format pattern only when a parameter exists; a
					// pattern holding one %s with parameter "A" yields the text with A in its
					// place.
					String message = loadErcdException.getParameter() != null ?
							String.format(Locale.getDefault(), rawMessage, loadErcdException.getParameter()) :
							rawMessage;
					message += "\n" + getString(R.string.addDuplicateConfiguration);
					ConfirmDialog.newInstance().setMessage(message).setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
						@Override
						public void onPositiveClick(Map<String, ?> fields) {
							// The duplicate is renamed before saving through op3, so a
							// configuration named "Lobby" is saved as "Copy of Lobby"; the
							// negative button leaves it untouched.
							causedConfiguration.setConfigName("Copy of ".concat(causedConfiguration.getConfigName()));
							launchSaveConfigurationOperation(causedConfiguration);
						}
						
						@Override
						public void onNegativeClick() {
							//nothing
						}
					}).show(activityHandle.getSupportFragmentManager(), ConfirmDialog.DIALOG_TAG);
				} else {
					// For a non-forceable error, a permission problem records the path and asks
					// the host over a local broadcast, while any other error goes to the error
					// dialog.
					if (loadErcdException instanceof LoadERCDOperation.PermissionRequiredException){
						permissionPath = loadErcdException.getParameter();
						Intent permissionGrantRequest = new Intent(IntentActions.EXTERNAL_STORAGE_WRITE_REQUIRED);
						LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(permissionGrantRequest);
					} else {
						ErrorDialog.navigateTo(activityHandle, navController, t);
					}
				}
			}
		});
	}
	
	/**
	 * Same binding pattern as bindLoadERCDOperation, for op3, which saves the duplicate confirmed
	 * in the load error dialog.
	 */
	private void bindSaveConfigurationOperation(){
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op3 = ProgressDialogOnShowOperationHost.Companion.getInstance()
		                                                                                .getOperation("DeviceSelectorFragment.op3");
		op3.bindToViewContext(this);
		op3.attachResultConsumer(new ProgressDialogOnShowOperationObserver<SaveConfigurationOperation.SaveConfigurationOperationResult>(getLifecycle(), navController) {
			@Override public void onOperationEnd (SaveConfigurationOperation.SaveConfigurationOperationResult result){
				Configuration configuration = result.getConfiguration();
				navController.navigate(R.id.action_deviceSelectorFragment_to_settingsTabNavigator,
						DeviceSelectorFragmentDirections.actionDeviceSelectorFragmentToSettingsTabNavigator(
							ReaderDefinitionUtils.readerDefinitionFromArticle(configuration.getArticle()),
							0, 0).getArguments());
			}
			
			@Override public void onOperationError (Throwable t){
				// The access section is hidden before the error dialog is shown.
				esmartAccessSection.setVisibility(View.GONE);
				ErrorDialog.navigateTo(activityHandle, navController, t);
			}
		});
	}
	
	/**
	 * Fetches the logged-in admin's avatar on the io scheduler and, on the main thread, installs
	 * it as the action bar's up indicator, which onOptionsItemSelected handles as the cabinet
	 * button; errors and completion do nothing.
	 */
	final void displayAvatar(){
		ObtainAvatarOperation avatarOperation =
				new ObtainAvatarOperation(1, 24, Environment.getEnvironment().getLoggedInAdmin(), null);
		avatarOperation.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		               .subscribe(new io.reactivex.Observer<Pair<Integer, Bitmap>>() {
			               @Override public void onSubscribe(Disposable disposable) {
				
			               }
			               @Override public void onNext(Pair<Integer, Bitmap> pairResult) {
				               // The fragment may have detached by the time the image arrives, so
				               // the activity and action bar are checked again.
				               if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
					               activityHandle.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					               activityHandle.getSupportActionBar().setHomeAsUpIndicator(new BitmapDrawable(getResources(), pairResult.second));
					               activityHandle.getSupportActionBar().setDisplayShowHomeEnabled(false);
				               }
			               }
			               @Override public void onError(Throwable e) {
				
			               }
			               @Override public void onComplete() {
				
			               }
		               });
	}
	
	private void launchLoadERCDOperation(Uri uri){
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op2 = ProgressDialogOnShowOperationHost.Companion.getInstance()
		                                                                                .getOperation("DeviceSelectorFragment.op2");
		// A null uri means no file is pending; an op2 already launched is left alone, so repeated
		// resumes do not start a second load.
		if (uri != null && !op2.launched()) {
			op2.scheduleAction(new LoadERCDOperation(uri)).launch();
		}
	}
	
	private void launchSaveConfigurationOperation(Configuration configuration){
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op3 = ProgressDialogOnShowOperationHost.Companion.getInstance()
		                                                                                .getOperation("DeviceSelectorFragment.op3");
		// Unlike the other launchers, op3 is started without checking launched().
		op3.scheduleAction(new SaveConfigurationOperation(configuration)).launch();
	}
	
	private void launchUserInfoUpdateOperation(){
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op1 = ProgressDialogOnShowOperationHost.Companion.getInstance()
		                                                                                        .getOperation(
				                                                                                "DeviceSelectorFragment.op1");
		// Guarded like op2, so a resume or flag change while the fetch runs does not start another
		// one.
		if (!op1.launched()) {
			op1.scheduleAction(new UserInfoOperation()).launch();
		}
	}
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public DeviceSelectorFragment() {
		// Required empty public constructor
	}
	
	private void navigateToConfigurationsList(ReaderDefinition readerDefinition) {
		navController.navigate(R.id.action_deviceSelectorFragment_to_readerLineSelectorFragment,
				DeviceSelectorFragmentDirections.actionDeviceSelectorFragmentToReaderLineSelectorFragment(readerDefinition).getArguments());
	}
	
	@Override
	public void onAttach(Context context) {
		
		super.onAttach(context);
		
		// The host activity is assumed to be an AppCompatActivity; its support action bar is used
		// throughout.
		activityHandle = (AppCompatActivity) getActivity();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Needed for onCreateOptionsMenu and for the home item to reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		
		// Depends on activityHandle, which onAttach sets before onCreate runs.
		dataChanged = new ViewModelProvider(activityHandle).get(AuthorizationChangedViewModel.class);
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.reader_info, menu);
	}
	
	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		
		View root = inflater.inflate(R.layout.fragment_device_selector, container, false);
		deviceScroll = root.findViewById(R.id.deviceScroll);
		// Restores the offset written by onSaveInstanceState under the key "scroll".
		if (savedInstanceState != null && savedInstanceState.containsKey("scroll")){
			deviceScroll.setScrollX(savedInstanceState.getInt("scroll"));
		}
		
		if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
			// Clears any earlier avatar indicator; displayAvatar installs a new one later.
			activityHandle.getSupportActionBar().setHomeAsUpIndicator(null);
		}
		
		esmartAccessSection = root.findViewById(R.id.esmartAccessContainer);
		ConstraintLayout neoContainer = root.findViewById(R.id.neoContainer);
		ConstraintLayout stoneContainer = root.findViewById(R.id.stoneContainer);
		ConstraintLayout oemContainer = root.findViewById(R.id.oemContainer);
		ConstraintLayout usbContainer = root.findViewById(R.id.usbContainer);
		
		esmartAccessSection.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				navController.navigate(R.id.action_deviceSelectorFragment_to_notificatorTabNavigator);
			}
		});
		
		neoContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Each tile passes its own series' registry definition to the reader-line list.
				navigateToConfigurationsList(NEOReaderDefinition.Companion.getRegistryInstance());
			}
		});
		
		stoneContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateToConfigurationsList(STONEReaderDefinition.Companion.getRegistryInstance());
			}
		});
		
		oemContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateToConfigurationsList(OEMReaderDefinition.Companion.getRegistryInstance());
			}
		});
		
		usbContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				navigateToConfigurationsList(USBReaderDefinition.Companion.getRegistryInstance());
			}
		});
		
		EsmartConfigurator.getInstance().getTheme();
		// Looks up a drawable named after the device language, such as esmart_access_title_de for
		// German; getIdentifier returns 0 when none exists, so the English name is tried next.
		@SuppressLint("DiscouragedApi") int resourceId = getResources()
				                                                    .getIdentifier(String.format("esmart_access_title_%s", Locale.getDefault().getLanguage().toLowerCase()), "drawable", EsmartConfigurator.getInstance().getPackageName());
		if (resourceId == 0){
			//noinspection DiscouragedApi
			resourceId = getResources()
					             .getIdentifier(String.format("esmart_access_title_%s", "en"), "drawable", EsmartConfigurator.getInstance()
					                                                                                         .getPackageName());
		}
		
		// All four containers use the same title view id, so each lookup is scoped to its
		// container.
		AppCompatTextView textView = neoContainer.findViewById(R.id.deviceImageTitle);
		textView.setText(R.string.SeriesNEO);
		
		textView = stoneContainer.findViewById(R.id.deviceImageTitle);
		textView.setText(R.string.SeriesSTONE);
		
		textView = oemContainer.findViewById(R.id.deviceImageTitle);
		textView.setText(R.string.SeriesOEM);
		
		textView = usbContainer.findViewById(R.id.deviceImageTitle);
		textView.setText(R.string.SeriesUSB);
		
		return root;
	}
	
	@Override public void onDestroyView() {
		
		// Clears the avatar indicator so the next screen does not inherit it.
		if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
			if (activityHandle.getSupportActionBar() != null){
				activityHandle.getSupportActionBar().setHomeAsUpIndicator(null);
			}
		}
		
		super.onDestroyView();
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so later callbacks, such as the avatar's onNext, find it null and skip the
		// action bar.
		activityHandle = null;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Resolved from the activity's main_content host each time the fragment resumes.
		navController = Navigation.findNavController(activityHandle, R.id.main_content);
		
		if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
			// Consumers are bound before the load is launched, so a load started here already has
			// its result consumer.
			bindLoadERCDOperation();
			bindSaveConfigurationOperation();
			launchLoadERCDOperation(Environment.getEnvironment().peekFileToImport());
			activityHandle.getSupportActionBar().setDisplayShowTitleEnabled(true);
			activityHandle.getSupportActionBar().setTitle(R.string.app_name);
			activityHandle.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			activityHandle.getSupportActionBar().setHomeButtonEnabled(false);
			// The op1 consumer is a UserInfoObserver that calls back into this fragment on success
			// or failure.
			ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("DeviceSelectorFragment.op1")
					.bindToViewContext(this).attachResultConsumer(new UserInfoObserver(this));
			// Observed with this fragment as lifecycle owner, so updates only arrive while it is
			// at least started.
			dataChanged.getChanged().observe(this, dataChangedObserver);
			refreshElementsByAuthState();
		}
	
	}
	
	/**
	 * The action-bar avatar drawn by displayAvatar opens the cabinet: the profile when an admin is
	 * logged in, else the log-in screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			AdminProfile adminProfile = Environment.getEnvironment().getLoggedInAdmin();
			// Same logged-in test as refreshElementsByAuthState: an admin whose token is not
			// empty.
			boolean isLoggedIn = adminProfile != null && !adminProfile.getToken().isEmpty();
			navController.navigate(ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(new BottomSheetNavigationDialog.DialogArguments(
					R.navigation.cabinet, isLoggedIn ? R.id.profileView : R.id.authorisation, new Bundle())));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override public void onSaveInstanceState (Bundle bundle){
		super.onSaveInstanceState(bundle);
		// deviceScroll is null if the view was never created, so no offset is saved then.
		if (deviceScroll != null) {
			bundle.putInt("scroll", deviceScroll.getScrollX());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered only between onStart and onStop, so a permission reply sent
		// while stopped is not received.
		LocalBroadcastManager.getInstance(activityHandle).registerReceiver(permissionsGrantReceiver, new IntentFilter(IntentActions.EXTERNAL_STORAGE_ACCESS_RESPONSE));
	}
	
	@Override public void onStop (){
		LocalBroadcastManager.getInstance(activityHandle).unregisterReceiver(permissionsGrantReceiver);
		super.onStop();
	}
	
	/**
	 * Redraws the avatar and access section for the current admin, then handles at most one
	 * pending action: a password-change deep link, an e-mail confirmation link, or otherwise a
	 * pending file import.
	 */
	final void refreshElementsByAuthState(){
		AdminProfile adminProfile = Environment.getEnvironment().getLoggedInAdmin();
		
		displayAvatar();
		boolean isLoggedIn = adminProfile != null && !adminProfile.getToken().isEmpty();
		esmartAccessSection.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
		
		Intent intent = activityHandle.getIntent();
		Uri data = intent.getData();
		// The link is cleared from the intent before navigating, so a later refresh does not
		// handle it again.
		if (data != null && navController.getGraph().hasDeepLink(data)){
			if (data.getPath().contains("password-change")){
				intent.setData(null);
				// Sets the shared flag to false, then opens the new-password screen with this
				// fragment's arguments.
				dataChanged.select(false);
				dataChanged.getChanged().observe(this, dataChangedObserver);
				navController.navigate(ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(
						new BottomSheetNavigationDialog.DialogArguments(R.navigation.cabinet, R.id.passwordSetNew, getArguments())));
			}
		} else if (data != null && data.getPath() != null && data.getPath().startsWith("/email-confirmation/")) {
			// The e-mail confirmation link opens the log-in screen with its hash, which confirms it.
			intent.setData(null);
			Bundle confirmation = new Bundle();
			// The hash is the last path segment, so /email-confirmation/abc yields "abc".
			confirmation.putString("hash", data.getLastPathSegment());
			navController.navigate(ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(
					new BottomSheetNavigationDialog.DialogArguments(R.navigation.cabinet, R.id.authorisation, confirmation)));
		} else {
			// With no link handled, a pending file import is resumed instead.
			launchLoadERCDOperation(Environment.getEnvironment().peekFileToImport());
		}
	}
	
	/**
	 * A last-update time of 0 means the admin info has not been fetched, so op1 fetches it and
	 * UserInfoObserver refreshes afterwards; with no admin, or info already fetched, the refresh
	 * runs at once.
	 */
	private void runUpdateAdminInfoIfRequired(){
		AdminProfile adminProfile = Environment.getEnvironment().getLoggedInAdmin();
		if (adminProfile != null && adminProfile.getLastUpdateTime() == 0) {
			launchUserInfoUpdateOperation();
		} else {
			refreshElementsByAuthState();
		}
	}
	
}
