// Stand-in for the host platform's interface kd.bos.entity.operate.IOperate.
package kd.bos.entity.operate;

public interface IOperate {
    String getOperateKey();
}
