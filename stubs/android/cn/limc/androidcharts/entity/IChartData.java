/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * stick data a chart shows, read by index.
 */
package cn.limc.androidcharts.entity;

public interface IChartData<T> {
	int size();

	T get(int index);
}
