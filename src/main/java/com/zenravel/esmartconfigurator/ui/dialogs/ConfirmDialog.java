/*
 * Shows a two-button confirmation alert and reports the pressed button both to an optional
 * listener and through navigation state. Title, message and button descriptions come from
 * ConfirmDialogArgs in onCreate, or from the setters when no arguments are given; onCreateDialog
 * builds the AlertDialog, styles its buttons once shown and looks up the NavController. onClick
 * pops the dialog destination if it is on top, stores the button code under
 * "ConfirmDialog.ButtonClicked" in the previous back-stack entry, dismisses and calls the
 * listener, while onCancel removes that key instead.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.Navigator;

import java.io.Serializable;
import java.util.Map;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener
{

	/**
	 * Класс для описания внешнего вида кнопки для подстановки в диалог
	 */
	public static class ButtonDescription implements Serializable
	{
		/**
		 * A text appearance style id, applied to the button text when the dialog is shown.
		 */
		private int styleResource;
		private String buttonText;

		public ButtonDescription(int styleResource, String buttonText)
		{
			this.styleResource = styleResource;
			this.buttonText = buttonText;
		}

		public int getStyleResource()
		{
			return styleResource;
		}
	}

	public interface OnConfirmDialogClickListener {
		public void onPositiveClick(Map<String, ?> eventEnvironment);
		public void onNegativeClick();
	}

	/**Константа, определяющая имя диалога*/
	public static final String DIALOG_TAG = ConfirmDialog.class.getName();

	/**Заголовок диалога*/
	private String title = "";
	/**Текст внутри диалога*/
	private String message = "";
	/**ID текста для кнопки, на которую будет нажимать пользователь соглашаясь. По умолчанию R.string.OK*/
	private int positiveButtonResource = R.string.OK;
	/**ID текста для кнопки, на которую будет нажимать пользователь отказываясь. По умолчанию R.string.cancel*/
	private int negativeButtonResource = R.string.cancel;
	/**Описание кнопки (внешний вид, текст), которая отображается положительно (обычно - подтверждает действие). Если задана, то positiveButtonResource игнорируется*/
	private ButtonDescription positiveButtonDescription;
	/**Описание кнопки (внешний вид, текст), которая отображается отрицательно (обычно - отклоняет действие). Если задана, то negativeButtonResource игнорируется*/
	private ButtonDescription negativeButtonDescription;
	/**Экземпляр слушателя, который будет уведомлен о нажатии кнопок диалога*/
	private OnConfirmDialogClickListener listener;
	/**Экземпляр активити*/
	@NonNull private AppCompatActivity activity;
	private NavController navController;
	/**Коллекция свойств, которые будут переданы слушателю при нажатии положительной кнопки*/
	private Map<String, ?> environment;

	/**
	 * Возвращает экземпляр диалога
	 */
	public static ConfirmDialog newInstance(){
		return new ConfirmDialog();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (AppCompatActivity) getActivity();
		Navigator.getInstance().dismissDialogs(activity, this);
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		NavBackStackEntry navBackStackEntry = navController.getPreviousBackStackEntry();
		if (navBackStackEntry!=null) {
			// Removing the key means the previous screen finds no button code after a cancel, even
			// one left by an earlier click.
			navBackStackEntry.getSavedStateHandle().remove("ConfirmDialog.ButtonClicked");
		}
		super.onCancel(dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NavBackStackEntry navBackStackEntry = navController.getPreviousBackStackEntry();
		if (navBackStackEntry!=null) {
			// The pop runs only when the confirm dialog is the current destination, so a click
			// never pops a different screen.
			if (navController.getCurrentBackStackEntry()!=null && navController.getCurrentBackStackEntry().getDestination().getId()==R.id.confirmDialog) {
				navController.navigate(R.id.action_confirmDialog_pop);
			}
			// The stored value is the framework button constant, BUTTON_POSITIVE (-1) or
			// BUTTON_NEGATIVE (-2).
			navBackStackEntry.getSavedStateHandle().set("ConfirmDialog.ButtonClicked", which);
		}

		// Only a positive and a negative button are created, so no other value is expected here.
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
			{
				dismiss();

				// environment is null unless setEnvironment was called before the click.
				if (listener != null)
					listener.onPositiveClick(environment);
				break;
			}

			case DialogInterface.BUTTON_NEGATIVE:
			{
				dismiss();

				if (listener != null)
					listener.onNegativeClick();
				break;
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments overwrite title, message and both descriptions, including a message given
		// through setMessage; a null description from the arguments makes that button fall back to
		// its resource text.
		if (getArguments()!=null) {
			ConfirmDialogArgs args = ConfirmDialogArgs.fromBundle(getArguments());
			title = args.getTitle();
			message = args.getMessage();
			positiveButtonDescription = args.getPositiveButtonDescription();
			negativeButtonDescription = args.getNegativeButtonDescription();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(message);

		// title starts as an empty string, so only a null from the arguments skips setting it.
		if (title != null)
			builder.setTitle(title);

		if (positiveButtonDescription != null)
			builder.setPositiveButton(positiveButtonDescription.buttonText, this);
		else
			builder.setPositiveButton(positiveButtonResource, this);

		if (negativeButtonDescription != null)
			builder.setNegativeButton(negativeButtonDescription.buttonText, this);
		else
			builder.setNegativeButton(negativeButtonResource, this);

		final AlertDialog dialog = builder.create();

		// AlertDialog buttons exist only once the dialog is shown, so their styles are applied in
		// the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				if (positiveButtonDescription != null)
				{
					// setTextAppearance(int) exists from API 23 (M); older versions need the
					// overload that takes a Context.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(activity, positiveButtonDescription.getStyleResource());
					else
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(positiveButtonDescription.getStyleResource());
				}

				if (negativeButtonDescription != null)
				{
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(activity, negativeButtonDescription.getStyleResource());

					else
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(negativeButtonDescription.getStyleResource());
				}
			}
		});
		// Found through the activity's main_content host; onClick and onCancel dereference it, so
		// they work only after this method has run.
		navController = Navigation.findNavController(activity, R.id.main_content);

		return dialog;
	}

	/**Установка окружения, связанного с диалогом*/
	public void setEnvironment(Map<String, ?> environment) {
		this.environment = environment;
	}

	/**
	 * Назначает слушатель ConfirmDialogListener
	 */
	public ConfirmDialog setListener(OnConfirmDialogClickListener listener)
	{
		this.listener = listener;
		// Returns this so setters can be chained after newInstance().
		return this;
	}

	/**
	 * Назначает текст диалога
	 */
	public ConfirmDialog setMessage(String message)
	{
		this.message = message;
		return this;
	}

	/**
	 * Назначает ID текста для положительной кнопки диалога
	 */
	public ConfirmDialog setPositiveButtonResource(int id)
	{
		// Takes effect only if set before onCreateDialog runs.
		positiveButtonResource = id;
		return this;
	}
}
