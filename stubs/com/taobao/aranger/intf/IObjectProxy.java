// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.intf;

public interface IObjectProxy {
    void create(String constructorId, Object[] args) throws Exception;

    Object invoke(String methodId, Object[] args) throws Exception;
}
