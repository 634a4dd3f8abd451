/*
 * Adds a key and value pair, both defaulting to empty, and an ImageUtil.SampleInfo reference that
 * stays null until set.
 */
package com.tencent.qgame.component.message.ext;

import com.tencent.qgame.component.utils.ImageUtil;

/**
 * An extension of {@link MessageBase}
 */

public class ExtendedMessage extends MessageBase {

    public String key = "";
    public String value = "";
    public ImageUtil.SampleInfo info;
}
