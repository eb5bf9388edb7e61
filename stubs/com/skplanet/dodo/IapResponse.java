// Stand-in for SK planet T store's IapResponse: the body of a server reply.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public final class IapResponse {
    private final String content;

    public IapResponse(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    public String getContentToString() {
        return content;
    }
}
