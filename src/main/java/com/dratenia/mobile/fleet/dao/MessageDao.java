/*
 * Stores messages in message_data keyed on mes_message_id and serves text searches and the newest
 * message per device. saveOrUpdate tries an update by messageId and falls back to the base save,
 * and saveOrUpdateAll runs that over a list inside one transaction. All three reads sort on
 * mes_evaluation, the evaluation time stored through formatDate.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Message;

import java.util.List;

public class MessageDao extends BaseDao {

    public MessageDao() {
        super();
        configure("message_data", DatabaseSchema.MessageColumns.COLUMNS, "mes_message_id");
    }

    public ContentValues toValues(Message entity) {
        ContentValues values = new ContentValues();
        values.put("mes_message_id", entity.messageId);
        values.put("mes_device_id", entity.deviceId);
        values.put("mes_message", entity.text);
        values.put("mes_type", entity.type);
        values.put("mes_folder_type", entity.folderType);
        values.put("mes_state_type", entity.sendingState);
        values.put("mes_source_type", entity.source);
        if (entity.evaluationTime != null) {
            values.put("mes_evaluation", formatDate(entity.evaluationTime));
        }
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Message) entity);
    }

    public Message readMessage(Cursor cursor) {
        Message message = new Message();
        message.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        message.messageId = cursor.getInt(cursor.getColumnIndex("mes_message_id"));
        message.deviceId = cursor.getInt(cursor.getColumnIndex("mes_device_id"));
        message.text = cursor.getString(cursor.getColumnIndex("mes_message"));
        message.type = cursor.getString(cursor.getColumnIndex("mes_type"));
        message.folderType = cursor.getInt(cursor.getColumnIndex("mes_folder_type"));
        message.sendingState = cursor.getInt(cursor.getColumnIndex("mes_state_type"));
        message.source = cursor.getString(cursor.getColumnIndex("mes_source_type"));
        message.evaluationTime = parseDate(cursor.getString(cursor.getColumnIndex("mes_evaluation")));
        return message;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readMessage(cursor);
    }

    public boolean updateMessage(Message entity) {
        return update(entity.messageId, entity);
    }

    public boolean saveOrUpdate(Message entity) {
        // Updates first; the base save runs only when updateMessage returns false.
        return updateMessage(entity) || save((Object) entity);
    }

    public boolean saveOrUpdateAll(List<Message> entities) {
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Message entity : entities) {
                // After one false result, && stops calling saveOrUpdate for the remaining
                // messages, while the transaction is still marked successful.
                isSaved = isSaved && saveOrUpdate(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }

    public List<Message> searchByText(String text) {
        // Substring match anywhere in the text, with the earliest evaluation first. In SQLite,
        // rows with a null mes_evaluation sort before all others in ascending order.
        return query("mes_message like ?", new Object[]{"%" + text + "%"}, QueryHelper.SortOrder.ASC, "mes_evaluation");
    }

    public List<Message> searchByDeviceAndText(int deviceId, String text) {
        return query("mes_device_id=? AND mes_message like ?", new Object[]{deviceId, "%" + text + "%"}, QueryHelper.SortOrder.ASC, "mes_evaluation");
    }

    /**
     * Sorts by evaluation time descending and reads only the first row. SQLite puts nulls last
     * under DESC, so a message with a stored time wins over one without; no rows gives null.
     */
    public Message findLatestByDeviceId(int deviceId) {
        Cursor c = database.query(tableName, columns,
                "mes_device_id=?",
                toStrings(new Object[]{deviceId}),
                null, null,
                QueryHelper.SortOrder.DESC.appendSortOrder("mes_evaluation"),
                null);
        c.moveToFirst();
        try {
            if (c.isAfterLast()) {
                return null;
            } else {
                return readMessage(c);
            }
        } finally {
            c.close();
        }
    }
}
