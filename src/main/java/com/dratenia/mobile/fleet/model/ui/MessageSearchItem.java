/*
 * Adapts a Message to the search result contract: the message text is the title, while the
 * subtitle, detail and colour come from the device passed with it (its name, icon URI and icon
 * resource).
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;

public class MessageSearchItem extends SearchItem<Message> {

    private Device device;

    /**
     * The device must not be null, because three of the four getters read from it.
     */
    public MessageSearchItem(Message message, Device device) {
        super(SearchItemType.MESSAGE, message);
        this.device = device;
    }

    @Override
    public String getTitle() {
        return getItem().text;
    }

    @Override
    public String getSubtitle() {
        return device.name;
    }

    @Override
    public String getDetail() {
        return device.getIconUri();
    }

    @Override
    public int getColor() {
        return device.getIconResource();
    }

}
