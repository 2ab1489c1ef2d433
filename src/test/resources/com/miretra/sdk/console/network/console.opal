<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>room</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Home</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>room</DomainName></Properties></Address>
        <Policies>HOME: Lamp+ {action: '&lt;home&gt;', *, '&lt;/home&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="room" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
        <Listen name="Lamp" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="Lamp" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="Lamp" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.ActuationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Lamp</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>room</DomainName></Properties></Address>
        <Description><Properties><Functionality>Claims the lamp.</Functionality></Properties></Description>
        <Policies>LAMP: 'lamp' {action: '&lt;lamp/&gt;'};
</Policies>
        <SynonymTable class="com.miretra.core.nlp.text.FileBasedSynonymTable"><Properties><Source>lamp.synonym</Source><IsLibraryCopy>false</IsLibraryCopy></Properties></SynonymTable>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <MiretraAgentNetworkLocations AgentEditorType="SWING">
    <AgentVisualization name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="room" xLocation="40" yLocation="20" expanded="true" visible="true"/>
    <AgentVisualization name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" xLocation="40" yLocation="120" expanded="true" visible="true"/>
    <AgentVisualization name="Lamp" className="com.miretra.core.agents.AASAPAgent" domainName="room" xLocation="40" yLocation="220" expanded="true" visible="true"/>
  </MiretraAgentNetworkLocations>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
