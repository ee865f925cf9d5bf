package come.yifeng.huaqiao_doctor.c;

import come.yifeng.huaqiao_doctor.fragment.BackHandledFragment;

/**
 * 类描述：  让所有的BackHandledFragment的宿主Activity实现此接口
 */
public interface BackHandledInterface{
	/**
	 * 设置当前正在展示的Fragment
	 * 必须在onStart()中调用
	 */
	void setSelectedFragment(BackHandledFragment selectedFragment);

}
