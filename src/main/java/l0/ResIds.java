package l0;

import com.cocos.game.R;

public final class ResIds {
    public static final class Layout {
        public static final int privacyDialog = R.layout.privacy_dialog;
    }

    public static final class Id {
        public static final int agreeButton = R.id.agreeButton;
        public static final int disagreeButton = R.id.disagreeButton;
    }
}
