/*
 * Swap-link preferences default to the animal tile set and a blue title text colour.
 */
package app.game.link.swaplink;

import app.ToolsApplication;
import app.game.link.BaseLinkPref;
import app.lib.R;

public class LinkPref extends BaseLinkPref {
    public LinkPref() {
        imageType = "animal";
        titleTextColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_blue_500);
    }
}
