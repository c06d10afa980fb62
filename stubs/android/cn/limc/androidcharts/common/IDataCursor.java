/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * cursor type a chart passes to its IDisplayCursorListener (the chart passes itself).
 */
package cn.limc.androidcharts.common;

public interface IDataCursor {
}
