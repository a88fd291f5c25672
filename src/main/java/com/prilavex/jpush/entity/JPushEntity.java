package com.prilavex.jpush.entity;

/**
 * A push's extras, parsed by the receivers with fastjson; nothing reads a member, so it holds none.
 */
public class JPushEntity {
}
