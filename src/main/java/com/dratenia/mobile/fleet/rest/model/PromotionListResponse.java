/*
 * Reply listing promotions, with an emptiness check, a test for any promotion still running, and a
 * count that is 0 when data is absent.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Promotion;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionListResponse extends DataResponse<List<Promotion>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

    /**
     * Stops at the first promotion whose expiration is after now; with no data it returns false at
     * once.
     */
    public boolean hasActivePromotion() {
        if (hasNonEmptyData()) {
            Date currentDate = Calendar.getInstance().getTime();
            for (Promotion promotion : getData()) {
                // after is strict, so a promotion expiring at this very moment does not count as
                // active.
                if (promotion.expiration.after(currentDate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int size() {
        return hasNonEmptyData() ? getData().size() : 0;
    }

}
