/*
 * Shows a fixed text page about the mod's client-only scope and privacy handling. It reuses
 * TextPage for wrapping and paging, and adds one Back button that returns to the parent screen.
 */
package dev.caltavio.client;

import net.minecraft.client.gui.screens.Screen;

public final class AboutScreen extends TextPage {
    public AboutScreen(Screen parent) {
        super(parent, "About Connection Doctor",
                "Clearer explanations for multiplayer connection failures.\n\n" +
                        "100% client-side. Servers do not need Connection Doctor installed.\n\n" +
                        "Diagnoses use only client-visible evidence. A referenced mod is not proof that it is broken.\n\n" +
                        "Nothing is uploaded. Reports go to your clipboard only when you click Copy. " +
                        "Reports redact sensitive-looking text; review before sharing. " +
                        "The live original screen can still contain private server-provided text.\n\n" +
                        "Local history is bounded and sanitized. Full mod inventories and server addresses are never persisted by this mod.");
    }

    @Override
    protected void init() {
        super.init();
        // Sits on the bottom row below the pager row, which TextPage places at height - 76, and
        // spans the full content width.
        button("Back", left, height - 28, contentWidth, this::onClose);
    }
}
