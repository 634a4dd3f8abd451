package com.tencent.qgame.component.webview.jsbridge;

import java.util.List;

public abstract class ParserRegistry {

    /**
     * Returns the list of protocol parsers that should be registered.
     */
    public abstract List<ProtocolParser> getParsers();
}
