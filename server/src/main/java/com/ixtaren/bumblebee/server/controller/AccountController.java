/*
 * Serves account management over REST under /v1/api/accounts, and every call needs the OAuth2
 * 'api' scope. Most endpoints also need ROLE_ADMIN, but the "/current" endpoints work on whichever
 * account SecurityService resolves for the caller. Create and edit requests all follow one path:
 * map the incoming DTO to an Account entity, hand it with the BindingResult to AccountValidation,
 * and answer 400 with a FieldErrorsMap if any errors come back. Otherwise they delegate to
 * AccountService and map the returned entity back to a DTO. Lookups by id or login answer 404 with
 * an empty body when the service's Optional is empty.
 */
package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.bumblebee.server.component.AccountValidation;
import com.ixtaren.bumblebee.server.component.FieldErrorsMap;
import com.ixtaren.bumblebee.server.component.Messages;
import com.ixtaren.bumblebee.server.component.SecurityService;
import com.ixtaren.bumblebee.server.dto.AccountDto;
import com.ixtaren.bumblebee.server.dto.AccountRoleDto;
import com.ixtaren.bumblebee.server.dto.AccountUpdateDto;
import com.ixtaren.bumblebee.server.dto.EntityMapper;
import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.service.AccountRoleService;
import com.ixtaren.bumblebee.server.service.AccountService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** The Class AccountController. */
@RestController
@RequestMapping(path = "/v1/api/accounts")
@Api(tags = "AccountController")
@SwaggerDefinition(tags = {@Tag(name = "AccountController", description = "Operations with the accounts.")})
@PreAuthorize("#oauth2.hasScope('api')")
public class AccountController {

    /** The account service. */
    @Autowired
    private AccountService accountService;

    /** The account role service. */
    @Autowired
    private AccountRoleService accountRoleService;

    /** The account validation. */
    @Autowired
    private AccountValidation accountValidation;

    /** The security service. */
    @Autowired
    private SecurityService securityService;

    /** The messages. */
    @Autowired
    private Messages messages;

    /**
     * Creates the account.
     *
     * @param accountUpdateDto
     *            the account update dto
     * @param bindingResult
     *            the binding result
     * @return the response entity
     */
    @PostMapping
    @ApiOperation("Create an account.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> createAccount(@RequestBody @Valid AccountUpdateDto accountUpdateDto, BindingResult bindingResult) {
        // Because a BindingResult parameter follows the @Valid argument, Spring does not reject
        // bad input itself; bean-validation errors wait in bindingResult and only take effect
        // through the validation call below. The mapping runs first so that the validator gets the
        // entity as well as those errors.
        Account account = EntityMapper.INSTANCE.dtoUpdateToAccount(accountUpdateDto);

        Map<String, String> fieldErrorsMap = accountValidation.validateAccountForCreate(bindingResult, account);
        // Any entry at all, from binding or from the create rules, stops the request here, so the
        // service is never called with invalid data.
        if (fieldErrorsMap.size() > 0) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new FieldErrorsMap(fieldErrorsMap));
        }

        // The response is built from the entity the service returns, not from the request, so it
        // carries whatever the service assigned, and it is sent with status 201.
        Account accountNew = accountService.createAccount(account);
        return ResponseEntity.status(HttpStatus.CREATED).body(EntityMapper.INSTANCE.accountToDto(accountNew));
    }

    /**
     * Edits the account.
     *
     * @param accountUpdateDto
     *            the account update dto
     * @param bindingResult
     *            the binding result
     * @return the response entity
     */
    @PutMapping
    @ApiOperation("Edit an account.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> editAccount(@RequestBody @Valid AccountUpdateDto accountUpdateDto, BindingResult bindingResult) {
        Account account = EntityMapper.INSTANCE.dtoUpdateToAccount(accountUpdateDto);

        // Uses the update rules rather than the create rules; apart from that and the 200 status,
        // this follows the same path as createAccount.
        Map<String, String> fieldErrorsMap = accountValidation.validateAccountForUpdate(bindingResult, account);
        if (fieldErrorsMap.size() > 0) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new FieldErrorsMap(fieldErrorsMap));
        }

        Account accountEdited = accountService.editAccount(account);
        return ResponseEntity.ok(EntityMapper.INSTANCE.accountToDto(accountEdited));
    }

    /**
     * Delete account.
     *
     * @param id
     *            the id
     * @return the response entity
     */
    @DeleteMapping(path = "/{id}")
    @ApiOperation("Delete an account.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> deleteAccount(@PathVariable("id") Long id) {
        // The existence check comes first so that an unknown id gets a bare 404 instead of
        // reaching deleteAccount; on success the body is the text Messages returns for
        // ACCOUNT_DELETED.
        Optional<Account> account = accountService.getById(id);
        if (!account.isPresent()) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        accountService.deleteAccount(id);
        return ResponseEntity.ok(messages.get(Messages.ACCOUNT_DELETED));
    }

    /**
     * Edit current account.
     *
     * @param accountDto
     *            the account dto
     * @param bindingResult
     *            the binding result
     * @return the response entity
     */
    @PutMapping(path = "/current")
    @ApiOperation("Edit the current account.")
    public ResponseEntity<?> editCurrentAccount(@RequestBody @Valid AccountDto accountDto, BindingResult bindingResult) {
        // This endpoint has no admin check, so the id comparison below is what limits callers to
        // their own account.
        Account currentAccount = securityService.getCurrentAccount();
        Account account = EntityMapper.INSTANCE.dtoToAccount(accountDto);

        // A missing id, or an id that differs from the authenticated account's, both get 404 with
        // ACCOUNT_NOT_FOUND. For example, a caller whose account id is 5 sending id 7 gets 404.
        // The comparison calls getId() on the current account, so it relies on that id being
        // non-null.
        if (account.getId() == null || !currentAccount.getId().equals(account.getId())) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(messages.get(Messages.ACCOUNT_NOT_FOUND));

        }

        // After the ownership check, own-account edits go through the same update validation and
        // service call as the admin edit.
        Map<String, String> fieldErrorsMap = accountValidation.validateAccountForUpdate(bindingResult, account);
        if (fieldErrorsMap.size() > 0) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new FieldErrorsMap(fieldErrorsMap));
        }

        Account accountEdited = accountService.editAccount(account);
        return ResponseEntity.ok(EntityMapper.INSTANCE.accountToDto(accountEdited));
    }

    /**
     * Gets the current account.
     *
     * @return the entity
     */
    @GetMapping(path = "/current")
    @ApiOperation("Find current account.")
    public ResponseEntity<?> getCurrentAccount() {
        // There is no lookup or 404 branch here; the DTO is mapped directly from the account
        // SecurityService returns.
        Account currentAccount = securityService.getCurrentAccount();
        return ResponseEntity.ok(EntityMapper.INSTANCE.accountToDto(currentAccount));
    }

    /**
     * Gets role names of the current account.
     *
     * @return the entity
     */
    @GetMapping(path = "/current/roles")
    @ApiOperation(value = "Get all current account roles.", response = Iterable.class)
    public ResponseEntity<List<String>> getRolesByAccountId() {
        // Same method name as the admin overload below; the two are told apart by their parameter
        // lists and mapped paths.
        Account currentAccount = securityService.getCurrentAccount();
        List<AccountRole> accountRoleList = accountRoleService.getRolesByAccountId(currentAccount.getId());
        List<String> rolesNames = new ArrayList<>();
        // Reduces each AccountRole to its role's name in list order, so two role entries give a
        // two-element list of strings instead of the role DTOs the admin variant returns.
        for (AccountRole accountRole : accountRoleList) {
            rolesNames.add(accountRole.getRole().getName());
        }
        return ResponseEntity.ok(rolesNames);
    }

    /**
     * Gets all accounts.
     *
     * @return the entity
     */
    @GetMapping
    @ApiOperation(value = "Get list of accounts.", response = Iterable.class)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<List<AccountDto>> getListOfAccounts() {
        // Returns every account the service gives back in one list, with no paging or filtering.
        List<Account> accountList = accountService.getAllAccounts();
        return ResponseEntity.ok(EntityMapper.INSTANCE.mapAccount(accountList));
    }

    /**
     * Gets the account by id.
     *
     * @param id
     *            the id
     * @return the account by id
     */
    @GetMapping(path = "/{id}")
    @ApiOperation("Find account by id.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getAccountById(@PathVariable("id") Long id) {
        Optional<Account> account = accountService.getById(id);
        if (!account.isPresent()) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        return ResponseEntity.ok(EntityMapper.INSTANCE.accountToDto(account.get()));
    }

    /**
     * Gets the account by login.
     *
     * @param login
     *            the login
     * @return the account by login
     */
    @GetMapping(path = "/login")
    @ApiOperation("Get account by login.")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getAccountByLogin(@RequestParam("login") String login) {
        // The login comes from the "login" query parameter, and a login with no match gives 404
        // with no body.
        Optional<Account> account = accountService.getByLogin(login);
        if (!account.isPresent()) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        return ResponseEntity.ok(EntityMapper.INSTANCE.accountToDto(account.get()));
    }

    /**
     * Gets roles by account id.
     *
     * @param id
     *            the id
     * @return the entity
     */
    @GetMapping(path = "/{id}/roles")
    @ApiOperation(value = "Get all account roles.", response = Iterable.class)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<List<AccountRoleDto>> getRolesByAccountId(@PathVariable("id") Long id) {
        // Unlike deleteAccount and getAccountById, this does not check that the account exists, so
        // the response is whatever the service returns for the id.
        List<AccountRole> accountRoleList = accountRoleService.getRolesByAccountId(id);
        return ResponseEntity.ok(EntityMapper.INSTANCE.mapAccountRole(accountRoleList));
    }

}
