/*
 * Broadcast receiver that moves the service's overlay to a target point sent in a
 * LUPA_TARGET_UPDATE intent. It reads target coordinates, an optional label and app id, and an
 * optional panel rectangle. It then stores whichever values are valid on the OverlayService, calls
 * moveOverlayToTarget and logs the update.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import click.nivla.driver.earningsoptimizer.OverlayService;

import java.util.Locale;

public final class OverlayTargetReceiver extends BroadcastReceiver {
    public OverlayTargetReceiver(OverlayService service) {
        this.service = service;
    }
    public final OverlayService service;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (!CoroutineUtilsKt.areEqual(intent == null ? null : intent.getAction(), "click.nivla.driver.earningsoptimizer.action.LUPA_TARGET_UPDATE")) {
            return;
        }

        // Missing coordinates default to -1, which the check below treats as absent.
        int x = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_TARGET_X", -1);
        int y = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_TARGET_Y", -1);
        String label = intent.getStringExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_TARGET_LABEL");
        if (label == null) {
            label = "";
        }

        String appId = intent.getStringExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_TARGET_APP_ID");
        if (appId == null) {
            appId = "";
        }

        int panelLeft = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_PANEL_LEFT", -1);
        int panelTop = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_PANEL_TOP", -1);
        int panelWidth = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_PANEL_WIDTH", -1);
        int panelHeight = intent.getIntExtra("click.nivla.driver.earningsoptimizer.extra.LUPA_PANEL_HEIGHT", -1);

        // Returning here, before any service state changes, means an intent without valid
        // coordinates leaves the panel, label and app id untouched.
        if (x < 0 || y < 0) {
            return;
        }

        OverlayService overlayService = service;
        // Panel bounds are saved only as a complete set: non-negative left and top and positive
        // width and height. Otherwise the previous panel is kept.
        if (panelLeft >= 0 && panelTop >= 0 && panelWidth > 0 && panelHeight > 0) {
            overlayService.lastPanelLeft = panelLeft;
            overlayService.lastPanelTop = panelTop;
            overlayService.lastPanelWidth = panelWidth;
            overlayService.lastPanelHeight = panelHeight;
        }

        // A blank label or app id keeps the earlier stored value. Non-blank values are stored
        // lowercased with Locale.ROOT, so the result does not depend on device locale.
        if (!StringUtils.isBlank(label)) {
            String labelLower = label.toLowerCase(Locale.ROOT);
            overlayService.lastTargetLabel = labelLower;
        }

        if (!StringUtils.isBlank(appId)) {
            String appIdLower = appId.toLowerCase(Locale.ROOT);
            overlayService.lastTargetAppId = appIdLower;
        }

        overlayService.moveOverlayToTarget(x, y);
        // The log shows the stored app id, which may come from an earlier intent, while the label
        // appears as received, in its original case.
        Logger.debug(overlayService.TAG, "LUPA target actualizado: app=" + overlayService.lastTargetAppId + " x=" + x + " y=" + y + " label=" + label);
    }

}
