/*
 * Spring service that looks up Role entities by id or by name, passing each lookup straight to
 * RoleRepository and returning its Optional, which is empty when no row matches.
 */
package com.ixtaren.bumblebee.server.service.impl;

import com.ixtaren.bumblebee.server.entity.Role;
import com.ixtaren.bumblebee.server.repository.RoleRepository;
import com.ixtaren.bumblebee.server.service.RoleService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl implements RoleService {

    private final RoleRepository roleRepository;

    /**
     * Constructor injection keeps the repository final and set once.
     */
    @Autowired
    public RoleServiceImpl(final RoleRepository roleRepository) {
        this.roleRepository = roleRepository;
    }

    @Override
    public Optional<Role> getById(Long id) {
        return roleRepository.findById(id);
    }

    @Override
    public Optional<Role> getByName(String name) {
        return roleRepository.findByName(name);
    }
}
