/*
 * Role flags. Each Boolean may be null, which is distinct from false.
 */
package com.galdefen.chinaidea.bean;

public class RenzhengBean {
	
   public Boolean ADMIN;// 管理员
   public Boolean ENTREPRENEUR;// 创业者
   public Boolean EXPERT;// 导师
}
