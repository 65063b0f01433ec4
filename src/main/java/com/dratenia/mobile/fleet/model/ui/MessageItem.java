/*
 * Wraps a message together with its device for display, working out the sender, folder icon,
 * source icon and formatted date from the message's coded fields. Items sort by message id through
 * compareTo, and pushMessage replaces the wrapped message in place.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.google.Direction;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.MessageSource;
import com.dratenia.mobile.fleet.model.SendingState;
import com.dratenia.mobile.fleet.util.DateFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class MessageItem implements Comparable {

	public enum Sender {
		DEVICE, OPERATOR;

		/**
		 * Searches by ordinal: 0 gives DEVICE, 1 gives OPERATOR, and anything else gives null.
		 */
		public static Sender fromOrdinal(int ord) {
			for (Sender s : Sender.values()) {
				if (s.ordinal() == ord)
					return s;
			}
			return null;
		}
	}

	private Message message;
	private Device device;

	private MessageItem(Message message, Device device) {
		this.message = message;
		this.device = device;
	}

	public static MessageItem of(Device device, Message message) {
		return new MessageItem(message, device);
	}

	/**
	 * Makes one item per message in list order, all sharing the same device instance.
	 */
	public static List<MessageItem> wrapMessages(Device device, List<Message> messages) {
		List<MessageItem> items = new ArrayList<>();
		for (Message m : messages) {
			items.add(of(device, m));
		}
		return items;
	}

	public int getMessageId() {
		return message.messageId;
	}

	/**
	 * Compares ids as numbers, so id 3 sorts before id 12.
	 */
	public int compareById(MessageItem another) {
		return Integer.valueOf(getMessageId()).compareTo(another.getMessageId());
	}

	/**
	 * This changes the id the item sorts by, so a sorted list needs sorting again after a message
	 * with a different id is pushed.
	 */
	public void pushMessage(Message message) {
		this.message = message;
	}

	/**
	 * Only messages in the FROM_GARMIN sending state count as sent by the device; every other
	 * state, including an unknown code, counts as the operator.
	 */
	public Sender getSender() {
		return isFromGarmin() ? Sender.DEVICE : Sender.OPERATOR;
	}

	public boolean isFromGarmin() {
		return SendingState.FROM_GARMIN == message.getSendingState();
	}

	@Override
	public int compareTo(Object another) {
		// Casts without checking, so comparing with anything that is not a MessageItem throws
		// ClassCastException.
		return compareById((MessageItem) another);
	}

	public int getDeviceColor() {
		return device.getIconResource();
	}

	public String getText() {
		return message.text;
	}

	public String getDateText() {
		return DateFormats.format(DateFormats.SIMPLE_DATE, message.evaluationTime).toLowerCase(Locale.ENGLISH);
	}

	public int getIconRes() {
		int iconRes;
		// An unknown folder code makes getFolderType return null, and a switch on a null enum
		// throws NullPointerException instead of taking the default branch.
		switch (message.getFolderType()) {
			case CONVERSATION_VIEW:
				iconRes = R.drawable.ic_drafts_white_18dp;
				break;
			case INBOX:
			case SENT:
				iconRes = R.drawable.ic_mail_white_18dp;
				break;
			case OUTBOX:
				iconRes = R.drawable.ic_history_white_18dp;
				break;
			case UNDELIVERED:
				iconRes = R.drawable.ic_error_red_18dp;
				break;
			default:
				iconRes = 0;
				break;
		}
		return iconRes;
	}

	public boolean isMobile() {
		return MessageSource.MOBILE == message.getSourceType();
	}

	/**
	 * Any source other than MOBILE, including an unknown one, gets the public icon.
	 */
	public int getSourceIconRes() {
		return isMobile() ?
				R.drawable.ic_phone_android_white_18dp :
				R.drawable.ic_public_white_18dp;
	}

	public String getDirectionUrl() {
		return Direction.RIGHT.getDirectionIcon(device.icon);
	}
}
