package com.naver.wcs;

/**
 * One product of an order, sent by onTrackEcom; cnt and price go into the order JSON as numbers.
 */
public class LogProduct {
	private String pid;
	private String name;
	private int cnt;
	private double price;

	public LogProduct(String pid, String name, int cnt, double price) {
		this.pid = pid;
		this.name = name;
		this.cnt = cnt;
		this.price = price;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public int getCnt() {
		return cnt;
	}

	public double getPrice() {
		return price;
	}
}
