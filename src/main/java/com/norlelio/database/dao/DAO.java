package com.norlelio.database.dao;

/**
 * Common base of the static DAO helpers. Each subclass gets its ORMLite dao from the
 * DatabaseHelper singleton on every call.
 */
public abstract class DAO {
}
