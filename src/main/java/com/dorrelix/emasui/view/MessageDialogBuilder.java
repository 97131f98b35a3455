/*
 * Builds a non-cancelable AlertDialog for the controller's current message. The headline becomes
 * the title, and the first row becomes the body text when it is not editable. The buttons come
 * from one of two paths, chosen by the message's dismiss option. Value 0xFF turns rows into
 * buttons whose handlers call back into the controller; any other value adds fixed OK or Yes/No
 * buttons. The message is read from the controller while the dialog is built, so the controller
 * must already hold it.
 */
package com.dorrelix.emasui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMMessage;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BaseController;

import java.util.List;

public class MessageDialogBuilder {

	public static Dialog createDialog(Context aContext, final BaseController aController) {
		
		AAMMessage message = aController.getCurerntMessage();
		AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
		// Back presses and outside taps cannot close the dialog, so it closes only through a
		// button handler.
		builder.setCancelable(false);
		if (message.getHeadline() != null) {
			// Any headline containing "Airable" or "airable" is replaced by a fixed title. A null
			// headline gives an empty title.
			if(message.getHeadline().contains("Airable") || message.getHeadline().contains("airable"))
			{
				builder.setTitle("Service is currently not available");
			}
			else
			{
				builder.setTitle(message.getHeadline());
			}
		} else {
			builder.setTitle("");
		}
		List<AAMInfoSingleRow> rowArray = message.getMessageRowArray();
		// Only a non-editable first row supplies the body text. An editable first row is left to
		// the button loop instead.
		if (rowArray != null && rowArray.size() > 0 && rowArray.get(0).isEditable() == false) {
			builder.setMessage(rowArray.get(0).getText());
		}
		if (message.getDismissOption() == 0xFF) {
			constructExecuteMessageButtons(aController, builder, rowArray);
		} else {
			constructMessageButtons(aController, builder, message.getDismissOption());
		}
		return builder.create();
		
	}

	private static void constructExecuteMessageButtons(
	        final BaseController aController,
	        AlertDialog.Builder aBuilder,
	        List<AAMInfoSingleRow> aRowArray) {
		// buttonNumber counts only to one. The first button row becomes the positive button, and
		// every later one goes to the negative slot. Each call on that slot replaces the previous
		// label and listener, so with three button rows the last one is the negative button.
		int buttonNumber = 0;
		AAMMessage message = aController.getCurerntMessage();
		for (AAMInfoSingleRow row : aRowArray) {
			// Only rows that are editable and have edit type 4 become buttons; all other rows are
			// skipped here.
			if (row.isEditable() && row.getEditType() == 4) { // Button
				// For message ids "79" and "81", every button runs the same controller action
				// whatever its row value is. Other ids pass the row's edit value on through
				// ExecuteButtonListener.
				if (message.getMessageId().equals("79")) {
					DialogInterface.OnClickListener browseClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							aController.messageReturnToBrowse();
						}
					};
					if (buttonNumber == 0) {
						aBuilder.setPositiveButton(row.getText(), browseClickListener);
						buttonNumber++;
					} else {
						aBuilder.setNegativeButton(row.getText(), browseClickListener);
					}
				} else if (message.getMessageId().equals("81")) {
					DialogInterface.OnClickListener sourceClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							aController.messageReturnToSourceScr();
						}
					};
					if (buttonNumber == 0) {
						aBuilder.setPositiveButton(row.getText(), sourceClickListener);
						buttonNumber++;
					} else {
						aBuilder.setNegativeButton(row.getText(), sourceClickListener);
					}
				} else {
				
				ExecuteButtonListener clickListener = new ExecuteButtonListener();
				clickListener.setController(aController);
				clickListener.setValue(row.getEditValue());
				if (buttonNumber == 0) {
					aBuilder.setPositiveButton(row.getText(), clickListener);
					buttonNumber++;
				} else {
					aBuilder.setNegativeButton(row.getText(), clickListener);
				}
			}
		  }
		}
	}
	/**
	 * Click handler that carries one row's edit value. Both setters must run before a click,
	 * because onClick hands mValue to mController.dismissMessage.
	 */
	static class ExecuteButtonListener implements DialogInterface.OnClickListener {

		BaseController mController;
		String         mValue;

		public void setValue(String aValue) {
			mValue = aValue;
		}

		public void onClick(DialogInterface dialog, int id) {
			mController.dismissMessage(mValue);
		}

		public void setController(BaseController aController) {
			mController = aController;
		}
	}

	private static void constructMessageButtons(
	        final BaseController aController,
	        AlertDialog.Builder aBuilder,
	        int aDismissOption) {
		DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				aController.messageReturnToSourceScr();
			}
		};
		DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				aController.messageNo();
			}
		};
		// 1 gives a single OK button that returns to the source screen. 2 gives Yes, which also
		// returns to the source screen, and No. Any other value adds no buttons.
		switch (aDismissOption) {
			case 1:
				aBuilder.setPositiveButton(R.string.message_ok, yesClickListener);
				break;
			case 2:
				aBuilder.setPositiveButton(R.string.message_yes, yesClickListener);
				aBuilder.setNegativeButton(R.string.message_no, noClickListener);
				break;
			default:
				break;
		}
	}

	

}
