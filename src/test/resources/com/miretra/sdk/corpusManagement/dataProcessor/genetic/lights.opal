<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>lights</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="lights" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Lights</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>lights</DomainName></Properties></Address>
        <Policies>TOKENS: 'light' | 'lamp';
POWER: 'on' | 'off';
LIGHTS: TOKENS &amp; POWER {xml-tag: 'lights'} {action: POWER};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="lights" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <MiretraAgentNetworkLocations AgentEditorType="SWING">
    <AgentVisualization name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="lights" xLocation="40" yLocation="20" expanded="true" visible="true"/>
    <AgentVisualization name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="lights" xLocation="40" yLocation="120" expanded="true" visible="true"/>
  </MiretraAgentNetworkLocations>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
