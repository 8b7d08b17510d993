/*
 * Serializable holder for a teacher's name, read and written only through the getter and setter.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

/**
 * A lesson's teacher.
 */
public class Teacher implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
