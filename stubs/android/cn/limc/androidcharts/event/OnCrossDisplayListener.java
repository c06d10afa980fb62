/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): told
 * when the long-press cross shows (with the touched dot) and when it hides (dot may be null).
 */
package cn.limc.androidcharts.event;

import cn.limc.androidcharts.entity.DotInfo;

public interface OnCrossDisplayListener {
	void crossDisplay(boolean isDisplay, DotInfo dotInfo);
}
