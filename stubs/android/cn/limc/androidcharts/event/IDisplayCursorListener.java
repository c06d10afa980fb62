/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): told
 * the shown window during a slide or zoom, and displayNumber == -1 when the gesture ends.
 */
package cn.limc.androidcharts.event;

import cn.limc.androidcharts.common.IDataCursor;

public interface IDisplayCursorListener {
	void onCursorChanged(IDataCursor dataCursor, int displayFrom, int displayNumber);
}
