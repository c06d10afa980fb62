/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): stick
 * data backed by a list (kept, not copied; null counts as empty).
 */
package cn.limc.androidcharts.entity;

import java.util.List;

public class ListChartData<T> implements IChartData<T> {
	private final List<T> list;

	public ListChartData(List<T> list) {
		this.list = list;
	}

	public int size() {
		return list == null ? 0 : list.size();
	}

	public T get(int index) {
		return list.get(index);
	}
}
