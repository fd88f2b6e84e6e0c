package com.welrinex.permission;

/**
 * Style of a permission request. NoDesc asks the system directly; styles declared after NoDesc
 * first show one explanatory view per permission (NbxViewControl). Order matters: callers compare
 * ordinals.
 */
public enum NbxStyle {
    NoDesc,
    Desc
}
