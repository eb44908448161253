// Stand-in for the host framework's sign-in manager: no sign-in service here, so no agent (not
// signed in).
package com.libSocial;

import unnamed.SocialAgent;

public class SocialManager {

    private static final SocialManager instance = new SocialManager();

    public static SocialManager getInstance() {
        return instance;
    }

    public SocialAgent getAgent(int type) {
        return null;
    }
}
