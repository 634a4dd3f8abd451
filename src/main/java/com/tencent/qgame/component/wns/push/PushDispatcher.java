/*
 * Handler contract: dispatch returns true when it consumes the item, which ends further delivery.
 */
package com.tencent.qgame.component.wns.push;

/**
 * 通知分发器，所有接收wns通知并需要处理的模块都需要实现此接口
 */
public interface PushDispatcher<T> {

	String getDispatcherName();

	boolean dispatch(T o);

}
