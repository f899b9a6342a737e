/*
 * Declares lookup of a stored role by its numeric id or its name.
 */
package com.ixtaren.bumblebee.server.service;

import com.ixtaren.bumblebee.server.entity.Role;

import java.util.Optional;

public interface RoleService {

    Optional<Role> getById(Long id);

    Optional<Role> getByName(String name);
}
