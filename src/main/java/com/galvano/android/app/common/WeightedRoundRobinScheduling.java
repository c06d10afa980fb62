package com.galvano.android.app.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按权重轮询选择服务器（平滑加权轮询），每个地址数组一个实例
 */
public class WeightedRoundRobinScheduling {

	/**
	 * Keyed by the contents of the address array, so equal arrays share one rotation and its
	 * weights.
	 */
	private static final Map<List<String>, WeightedRoundRobinScheduling> instances = new HashMap<List<String>, WeightedRoundRobinScheduling>();

	private final List<Server> servers;
	private final int[] currentWeights;

	private WeightedRoundRobinScheduling(List<Server> servers) {
		this.servers = servers;
		this.currentWeights = new int[servers.size()];
	}

	/**
	 * 解析配置项 "http基地址|权重|推送地址"，权重缺省为1
	 */
	public static List<Server> convert2Servers(String[] urls) {
		List<Server> list = new ArrayList<Server>();
		if (urls == null)
			return list;
		for (String entry : urls) {
			String[] parts = entry.split("\\|");
			// An entry with only an address gets weight 1 and a null push address.
			int weight = parts.length > 1 ? StringUtils.toInt(parts[1], 1) : 1;
			String pushUrl = parts.length > 2 ? parts[2].trim() : null;
			list.add(new Server(parts[0].trim(), weight, pushUrl));
		}
		return list;
	}

	public static synchronized WeightedRoundRobinScheduling getInstance(String[] urls) {
		// The array is cloned because Arrays.asList is backed by the array it wraps; otherwise the
		// caller could later change a key that is already in the map.
		List<String> key = urls == null ? new ArrayList<String>() : Arrays.asList(urls.clone());
		WeightedRoundRobinScheduling instance = instances.get(key);
		if (instance == null) {
			instance = new WeightedRoundRobinScheduling(convert2Servers(urls));
			instances.put(key, instance);
		}
		return instance;
	}

	/**
	 * 下一个服务器；没有配置时返回 null
	 */
	public synchronized Server getServer() {
		if (servers.isEmpty())
			return null;
		int total = 0;
		int best = 0;
		for (int i = 0; i < servers.size(); i++) {
			currentWeights[i] += servers.get(i).getWeight();
			total += servers.get(i).getWeight();
			if (currentWeights[i] > currentWeights[best])
				best = i;
		}
		// Smooth weighted round robin. With weights 5,1,1 the picks are a,a,b,a,c,a,a, and after 7
		// calls the current weights return to 0,0,0. The strict > gives ties to the lower index.
		currentWeights[best] -= total;
		return servers.get(best);
	}
}
