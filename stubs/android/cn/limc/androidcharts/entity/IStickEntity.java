/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): one
 * stick of a stick chart; date is in epoch minutes.
 */
package cn.limc.androidcharts.entity;

public interface IStickEntity {
	double getOpen();

	double getHigh();

	double getLow();

	double getClose();

	int getDate();
}
