package com.torvetra.android.torvetra.memorycache;

/**
 * 缓存的接口，实现请参照{@link LruMemCache}.
 *
 * @param <K> 缓存的键
 * @param <V> 缓存的值
 */
public interface Cache<K, V>
{
    /**
     * Returns the value stored for k. put on an existing key replaces its value.
     */
    public V get(K k);

    public void put(K k, V v);

    public void remove(K k);
}
