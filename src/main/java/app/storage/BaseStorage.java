package app.storage;

/**
 * 存储实体基类
 */
public abstract class BaseStorage {

}
