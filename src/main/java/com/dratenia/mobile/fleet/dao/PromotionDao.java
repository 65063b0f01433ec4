/*
 * Stores promotions in promotion_data keyed on pro_promotion_id, with created and expiration
 * written through formatDate and left out when null. saveOrUpdateAll updates by promotionId and
 * falls back to the base save, all inside one transaction. searchByText matches one substring
 * against three text columns.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratenia.mobile.fleet.database.DatabaseSchema;
import com.dratenia.mobile.fleet.model.Promotion;

import java.util.List;

public class PromotionDao extends BaseDao {

    public PromotionDao() {
        super();
        configure("promotion_data", DatabaseSchema.PromotionColumns.COLUMNS, "pro_promotion_id");
    }

    public ContentValues toValues(Promotion entity) {
        ContentValues values = new ContentValues();
        values.put("pro_promotion_id", entity.promotionId);
        values.put("pro_name", entity.name);
        values.put("pro_title", entity.title);
        values.put("pro_snippet", entity.snippet);
        values.put("pro_content", entity.content);
        values.put("pro_barcode_url", entity.barcodeUrl);
        values.put("pro_banner_url", entity.bannerUrl);
        if (entity.created != null) {
            values.put("pro_created", formatDate(entity.created));
        }
        if (entity.expiration != null) {
            values.put("pro_expiration", formatDate(entity.expiration));
        }
        return values;
    }

    @Override
    public ContentValues toValues(Object entity) {
        return toValues((Promotion) entity);
    }

    public Promotion readPromotion(Cursor cursor) {
        Promotion promotion = new Promotion();
        promotion.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        promotion.promotionId = cursor.getInt(cursor.getColumnIndex("pro_promotion_id"));
        promotion.name = cursor.getString(cursor.getColumnIndex("pro_name"));
        promotion.title = cursor.getString(cursor.getColumnIndex("pro_title"));
        promotion.snippet = cursor.getString(cursor.getColumnIndex("pro_snippet"));
        promotion.content = cursor.getString(cursor.getColumnIndex("pro_content"));
        promotion.barcodeUrl = cursor.getString(cursor.getColumnIndex("pro_barcode_url"));
        promotion.bannerUrl = cursor.getString(cursor.getColumnIndex("pro_banner_url"));
        promotion.created = parseDate(cursor.getString(cursor.getColumnIndex("pro_created")));
        promotion.expiration = parseDate(cursor.getString(cursor.getColumnIndex("pro_expiration")));
        return promotion;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readPromotion(cursor);
    }

    public boolean save(Promotion entity) {
        // Only updates by promotionId; unlike saveOrUpdateAll, a promotion that is not yet stored is
        // never inserted.
        return update(entity.promotionId, entity);
    }

    public List<Promotion> searchByText(String text) {
        // One pattern is bound to all three placeholders. For text "sale", name, title and snippet
        // are each tested against %sale%, and a match in any one returns the row, ordered by
        // promotionId.
        final String pattern = "%" + text + "%";
        return query("pro_name like ? OR pro_title like ? OR pro_snippet like ?",
                new Object[]{pattern, pattern, pattern}, QueryHelper.SortOrder.ASC, "pro_promotion_id");
    }

    public boolean saveOrUpdateAll(List<Promotion> entities) {
        beginTransaction();
        boolean isSaved = true;
        try {
            for (Promotion entity : entities) {
                // When update returns false, the (Object) cast selects the base save rather than
                // save(Promotion), which would only try the update again. Once a result is false,
                // && skips the remaining promotions.
                isSaved = isSaved && (update(entity.promotionId, entity) || save((Object) entity));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return isSaved;
    }
}
