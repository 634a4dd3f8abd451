package com.tencent.qgame.component.webview.jsbridge;

import java.util.ArrayList;
import java.util.List;

public class DefaultParserRegistry extends ParserRegistry {

    /**
     * Returns the list of protocol parsers needed for app usage.
     */
    @Override
    public List<ProtocolParser> getParsers() {
        List<ProtocolParser> protocolParsers = new ArrayList<>();
        protocolParsers.add(new JsBridgeParser());
        return protocolParsers;
    }

}
