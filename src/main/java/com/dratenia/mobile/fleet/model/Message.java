/*
 * Gson-mapped message for a device whose fields hold the raw values from the JSON. The getters
 * turn type, folder, sending state and source into enums through each enum's lookup, and those
 * lookups return null for values they don't recognize.
 */
package com.dratenia.mobile.fleet.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Represents message for Device
 */
@SuppressWarnings("unused")
public class Message {

    public int localId;

    @SerializedName("Message")
    public String text;

    @SerializedName("MessageId")
    public int messageId;

    @SerializedName("Type")
    public String type;

    @SerializedName("DeviceId")
    public int deviceId;

    @SerializedName("FolderType")
    public int folderType; // 0 Inbox, 1 Outbox

    @SerializedName("Source")
    public String source;

    @SerializedName("SendingState")
    public int sendingState; // 0 ToSend, 1 Sent, 2 SendingConfirmed, 3 SendingCanceled

    @SerializedName("EvaluationTime")
    public Date evaluationTime;

    public MessageType getMessageType() {
        return MessageType.fromLabel(type);
    }

    /**
     * Any code that FolderType defines resolves, e.g. 3 gives UNDELIVERED; any other code gives
     * null.
     */
    public FolderType getFolderType() {
        return FolderType.fromCode(folderType);
    }

    /**
     * Code 4 resolves to FROM_GARMIN, which MessageItem uses to tell messages sent by the device
     * apart from the rest.
     */
    public SendingState getSendingState() {
        return SendingState.fromCode(sendingState);
    }

    public MessageSource getSourceType() {
        return MessageSource.fromLabel(source);
    }
}
