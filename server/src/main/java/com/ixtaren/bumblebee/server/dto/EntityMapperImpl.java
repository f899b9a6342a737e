/*
 * Converts account, account-role, offline-update and custom-field entities to and from their DTOs
 * by building a new target object and copying properties through getters and setters. The
 * single-object methods do the work. The list methods loop over them, and the bulk and extended
 * record mappings pass the nested base record to offlineUpdateBaseRecordToDto and the custom
 * fields to customFieldListToCustomFieldDtoList, which calls customFieldToDto for each element.
 * When flattening, nested ids are read through private helpers that check each link for null. The
 * reverse account-role mapping builds placeholder Account and Role objects that hold only ids. The
 * class has no fields, so calls share no state and can be made in any order.
 */
package com.ixtaren.bumblebee.server.dto;

import com.ixtaren.bumblebee.server.dto.offline.CustomFieldDto;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBaseRecordDto;
import com.ixtaren.bumblebee.server.dto.offline.OfflineUpdateBulkRecordDto;
import com.ixtaren.bumblebee.server.entity.Account;
import com.ixtaren.bumblebee.server.entity.AccountRole;
import com.ixtaren.bumblebee.server.entity.CustomField;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.entity.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method returns null for null input. List methods keep order and size, and a null element
 * maps to a null entry.
 */
public class EntityMapperImpl implements EntityMapper {

    /**
     * The password is not copied into the DTO.
     */
    @Override
    public AccountDto accountToDto(Account account) {
        if ( account == null ) {
            return null;
        }

        AccountDto accountDto = new AccountDto();

        accountDto.setId( account.getId() );
        accountDto.setLogin( account.getLogin() );
        accountDto.setEmail( account.getEmail() );
        // Only id, login, email and active are carried over, so any other Account property is
        // absent from the DTO.
        accountDto.setActive( account.getActive() );

        return accountDto;
    }

    @Override
    public Account dtoToAccount(AccountDto dto) {
        if ( dto == null ) {
            return null;
        }

        // The password stays at the Account default because the mapping ignores it.
        Account account = new Account();

        // The same four fields that accountToDto reads are copied back, so
        // dtoToAccount(accountToDto(a)) restores id, login, email and active but leaves password
        // at the Account default.
        account.setId( dto.getId() );
        account.setLogin( dto.getLogin() );
        account.setEmail( dto.getEmail() );
        account.setActive( dto.getActive() );

        return account;
    }

    @Override
    public Account dtoUpdateToAccount(AccountUpdateDto dto) {
        if ( dto == null ) {
            return null;
        }

        // A new Account is built rather than an existing one updated, so any Account property that
        // has no setter call here keeps its default.
        Account account = new Account();

        account.setId( dto.getId() );
        account.setLogin( dto.getLogin() );
        account.setEmail( dto.getEmail() );
        // This is the only account mapping that copies a password.
        account.setPassword( dto.getPassword() );
        account.setActive( dto.getActive() );

        return account;
    }

    @Override
    public List<AccountDto> mapAccount(List<Account> accounts) {
        if ( accounts == null ) {
            return null;
        }

        // The list is presized to the input size and filled through accountToDto, so any change to
        // the single-account mapping applies here as well.
        List<AccountDto> list = new ArrayList<AccountDto>( accounts.size() );
        for ( Account account : accounts ) {
            list.add( accountToDto( account ) );
        }

        return list;
    }

    @Override
    public AccountRoleDto accountRoleToDto(AccountRole accountRole) {
        if ( accountRole == null ) {
            return null;
        }

        AccountRoleDto accountRoleDto = new AccountRoleDto();

        // Each id is set only when the whole path is non-null; otherwise the DTO keeps its own
        // default.
        Long accountId = accountRoleAccountId( accountRole );
        // Example: an AccountRole with id 5, a Role with id 7 and a null account gives a DTO with
        // id 5 and roleId 7, and setAccountId is skipped.
        if ( accountId != null ) {
            accountRoleDto.setAccountId( accountId );
        }
        Long roleId = accountRoleRoleId( accountRole );
        if ( roleId != null ) {
            accountRoleDto.setRoleId( roleId );
        }
        // The link's own id is read with a direct getter, so it needs no null-checking helper.
        accountRoleDto.setId( accountRole.getId() );

        return accountRoleDto;
    }

    @Override
    public AccountRole dtoToAccountRole(AccountRoleDto dto) {
        if ( dto == null ) {
            return null;
        }

        AccountRole accountRole = new AccountRole();

        // Both objects are always created, even when accountId or roleId is null. In that case the
        // AccountRole gets an Account or Role with a null id, never a null reference.
        accountRole.setAccount( accountRoleDtoToAccount( dto ) );
        accountRole.setRole( accountRoleDtoToRole( dto ) );
        // Example: a DTO with id 5, accountId 3 and a null roleId yields an AccountRole with id 5,
        // an Account with id 3, and a Role whose id is null.
        accountRole.setId( dto.getId() );

        return accountRole;
    }

    @Override
    public List<AccountRoleDto> mapAccountRole(List<AccountRole> accountRoles) {
        if ( accountRoles == null ) {
            return null;
        }

        // Each element goes through accountRoleToDto, so a null account or role on one element
        // leaves only that DTO's id unset.
        List<AccountRoleDto> list = new ArrayList<AccountRoleDto>( accountRoles.size() );
        for ( AccountRole accountRole : accountRoles ) {
            list.add( accountRoleToDto( accountRole ) );
        }

        return list;
    }

    /**
     * Straight field-for-field copy into a new entity, including almPassword unchanged.
     */
    @Override
    public OfflineUpdateBaseRecord dtoToOfflineUpdateBaseRecord(OfflineUpdateBaseRecordDto dto) {
        if ( dto == null ) {
            return null;
        }

        // The setters here match the getters in offlineUpdateBaseRecordToDto one for one, so a
        // property added to both types must be added in both methods to keep the round trip
        // complete.
        OfflineUpdateBaseRecord offlineUpdateBaseRecord = new OfflineUpdateBaseRecord();

        offlineUpdateBaseRecord.setId( dto.getId() );
        offlineUpdateBaseRecord.setAlmUrl( dto.getAlmUrl() );
        offlineUpdateBaseRecord.setAlmDomain( dto.getAlmDomain() );
        offlineUpdateBaseRecord.setAlmProject( dto.getAlmProject() );
        offlineUpdateBaseRecord.setAlmUser( dto.getAlmUser() );
        offlineUpdateBaseRecord.setAlmPassword( dto.getAlmPassword() );
        offlineUpdateBaseRecord.setCreated( dto.getCreated() );
        offlineUpdateBaseRecord.setProcessingStarted( dto.getProcessingStarted() );
        offlineUpdateBaseRecord.setProcessingEnded( dto.getProcessingEnded() );
        offlineUpdateBaseRecord.setError( dto.getError() );
        offlineUpdateBaseRecord.setTemporaryDirectory( dto.getTemporaryDirectory() );
        offlineUpdateBaseRecord.setExportMode( dto.getExportMode() );

        return offlineUpdateBaseRecord;
    }

    @Override
    public List<OfflineUpdateBaseRecordDto> mapOfflineUpdateBaseRecord(List<OfflineUpdateBaseRecord> offlineUpdateBaseRecords) {
        if ( offlineUpdateBaseRecords == null ) {
            return null;
        }

        // Each element is converted through offlineUpdateBaseRecordToDto, the same method the bulk
        // and extended mappings use for their base record.
        List<OfflineUpdateBaseRecordDto> list = new ArrayList<OfflineUpdateBaseRecordDto>( offlineUpdateBaseRecords.size() );
        for ( OfflineUpdateBaseRecord offlineUpdateBaseRecord : offlineUpdateBaseRecords ) {
            list.add( offlineUpdateBaseRecordToDto( offlineUpdateBaseRecord ) );
        }

        return list;
    }

    /**
     * Inverse of the copy above, with the same fields and almPassword included. The list mapping
     * and both bulk mappings reuse it.
     */
    @Override
    public OfflineUpdateBaseRecordDto offlineUpdateBaseRecordToDto(OfflineUpdateBaseRecord offlineUpdateBaseRecord) {
        if ( offlineUpdateBaseRecord == null ) {
            return null;
        }

        OfflineUpdateBaseRecordDto offlineUpdateBaseRecordDto = new OfflineUpdateBaseRecordDto();

        // Every property set in dtoToOfflineUpdateBaseRecord is read back here, so converting a
        // DTO to an entity and back yields equal field values.
        offlineUpdateBaseRecordDto.setId( offlineUpdateBaseRecord.getId() );
        offlineUpdateBaseRecordDto.setAlmUrl( offlineUpdateBaseRecord.getAlmUrl() );
        offlineUpdateBaseRecordDto.setAlmDomain( offlineUpdateBaseRecord.getAlmDomain() );
        offlineUpdateBaseRecordDto.setAlmProject( offlineUpdateBaseRecord.getAlmProject() );
        offlineUpdateBaseRecordDto.setAlmUser( offlineUpdateBaseRecord.getAlmUser() );
        offlineUpdateBaseRecordDto.setAlmPassword( offlineUpdateBaseRecord.getAlmPassword() );
        offlineUpdateBaseRecordDto.setCreated( offlineUpdateBaseRecord.getCreated() );
        offlineUpdateBaseRecordDto.setProcessingStarted( offlineUpdateBaseRecord.getProcessingStarted() );
        offlineUpdateBaseRecordDto.setProcessingEnded( offlineUpdateBaseRecord.getProcessingEnded() );
        offlineUpdateBaseRecordDto.setError( offlineUpdateBaseRecord.getError() );
        offlineUpdateBaseRecordDto.setTemporaryDirectory( offlineUpdateBaseRecord.getTemporaryDirectory() );
        offlineUpdateBaseRecordDto.setExportMode( offlineUpdateBaseRecord.getExportMode() );

        return offlineUpdateBaseRecordDto;
    }

    @Override
    public CustomFieldDto customFieldToDto(CustomField customField) {
        if ( customField == null ) {
            return null;
        }

        CustomFieldDto customFieldDto = new CustomFieldDto();

        // The nested id is read null-safely. When the bulk record or its id is missing, the DTO
        // field is left unset.
        Long id = customFieldOfflineBulkUpdateRecordIdId( customField );
        if ( id != null ) {
            customFieldDto.setOfflineBulkUpdateRecordId( id );
        }
        // id, name and value are copied as they are. Only the bulk-record link is flattened to an
        // id.
        customFieldDto.setId( customField.getId() );
        customFieldDto.setName( customField.getName() );
        customFieldDto.setValue( customField.getValue() );

        return customFieldDto;
    }

    @Override
    public OfflineUpdateBulkRecordDto offlineUpdateBulkRecordToDto(OfflineUpdateBulkRecord offlineUpdateBulkRecord) {
        if ( offlineUpdateBulkRecord == null ) {
            return null;
        }

        OfflineUpdateBulkRecordDto offlineUpdateBulkRecordDto = new OfflineUpdateBulkRecordDto();

        // Unlike offlineUpdateExtRecordToDto, this method fills every DTO property it touches,
        // including format, the test paths and overwriteRuns.
        offlineUpdateBulkRecordDto.setId( offlineUpdateBulkRecord.getId() );
        // A null base record maps to null rather than to an empty DTO.
        offlineUpdateBulkRecordDto.setBaseRecord( offlineUpdateBaseRecordToDto( offlineUpdateBulkRecord.getBaseRecord() ) );
        offlineUpdateBulkRecordDto.setFormat( offlineUpdateBulkRecord.getFormat() );
        offlineUpdateBulkRecordDto.setTestPlan( offlineUpdateBulkRecord.getTestPlan() );
        offlineUpdateBulkRecordDto.setTestLab( offlineUpdateBulkRecord.getTestLab() );
        offlineUpdateBulkRecordDto.setTestSet( offlineUpdateBulkRecord.getTestSet() );
        offlineUpdateBulkRecordDto.setOverwriteRuns( offlineUpdateBulkRecord.isOverwriteRuns() );
        // A null custom field list stays null instead of becoming empty.
        offlineUpdateBulkRecordDto.setCustomfields( customFieldListToCustomFieldDtoList( offlineUpdateBulkRecord.getCustomfields() ) );

        return offlineUpdateBulkRecordDto;
    }

    @Override
    public OfflineUpdateBulkRecordDto offlineUpdateExtRecordToDto(OfflineUpdateExtendedRecord offlineUpdateExtendedRecord) {
        if ( offlineUpdateExtendedRecord == null ) {
            return null;
        }

        OfflineUpdateBulkRecordDto offlineUpdateBulkRecordDto = new OfflineUpdateBulkRecordDto();

        // Only id and baseRecord are filled. format, test paths, overwriteRuns and custom fields
        // keep the DTO defaults.
        offlineUpdateBulkRecordDto.setId( offlineUpdateExtendedRecord.getId() );
        // The base record goes through the same conversion as in the bulk mapping, so almPassword
        // is carried over here too.
        offlineUpdateBulkRecordDto.setBaseRecord( offlineUpdateBaseRecordToDto( offlineUpdateExtendedRecord.getBaseRecord() ) );

        return offlineUpdateBulkRecordDto;
    }

    /**
     * Each link is checked for null, so a missing account returns null instead of throwing.
     */
    private Long accountRoleAccountId(AccountRole accountRole) {
        if ( accountRole == null ) {
            return null;
        }
        Account account = accountRole.getAccount();
        if ( account == null ) {
            return null;
        }
        // A null result from any step, including a null id, makes accountRoleToDto skip
        // setAccountId.
        Long id = account.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * This helper mirrors accountRoleAccountId for the role link and feeds roleId in
     * accountRoleToDto. A null AccountRole, a null role or a null id all return null.
     */
    private Long accountRoleRoleId(AccountRole accountRole) {
        if ( accountRole == null ) {
            return null;
        }
        Role role = accountRole.getRole();
        if ( role == null ) {
            return null;
        }
        Long id = role.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * dtoToAccountRole calls this helper with a non-null DTO, so it always gets a new Account.
     * That Account holds only accountId, which may be null, and has no other properties set.
     */
    protected Account accountRoleDtoToAccount(AccountRoleDto accountRoleDto) {
        if ( accountRoleDto == null ) {
            return null;
        }

        Account account = new Account();

        account.setId( accountRoleDto.getAccountId() );

        return account;
    }

    /**
     * This helper works like accountRoleDtoToAccount. It returns a new Role that carries only
     * roleId, so a caller that needs a full Role must load it separately.
     */
    protected Role accountRoleDtoToRole(AccountRoleDto accountRoleDto) {
        if ( accountRoleDto == null ) {
            return null;
        }

        Role role = new Role();

        role.setId( accountRoleDto.getRoleId() );

        return role;
    }

    /**
     * The getter returns an OfflineUpdateBulkRecord object, not an id. This helper returns that
     * record's id, or null when the field, the record or its id is missing.
     */
    private Long customFieldOfflineBulkUpdateRecordIdId(CustomField customField) {
        if ( customField == null ) {
            return null;
        }
        OfflineUpdateBulkRecord offlineBulkUpdateRecordId = customField.getOfflineBulkUpdateRecordId();
        if ( offlineBulkUpdateRecordId == null ) {
            return null;
        }
        Long id = offlineBulkUpdateRecordId.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * A new list of the same size and order as the input.
     */
    protected List<CustomFieldDto> customFieldListToCustomFieldDtoList(List<CustomField> list) {
        if ( list == null ) {
            return null;
        }

        // Each element goes through customFieldToDto, so a custom field with no bulk record yields
        // a DTO without offlineBulkUpdateRecordId, and a null element yields a null entry.
        List<CustomFieldDto> dtos = new ArrayList<CustomFieldDto>( list.size() );
        for ( CustomField customField : list ) {
            dtos.add( customFieldToDto( customField ) );
        }

        return dtos;
    }
}
